package com.lanronia.talon.core.model.sqleditor;

/**
 * An event of an SQL editor.
 */
public interface ISQLEditorEvent
{
	public ISQLEditor getEditor();
}
