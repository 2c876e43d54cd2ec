package com.lanronia.talon.core.model.sqleditor;

/**
 * Listens to an SQL editor.
 */
public interface ISQLEditorListener
{
	public void editorDisposed(ISQLEditorEvent event);

	/**
	 * The user executes the editor's SQL.
	 */
	public void executeSQL(ISQLEditorEvent event);
}
