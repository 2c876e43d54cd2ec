package com.lanronia.talon.core.model.sqleditor;

/**
 * The text page of the SQL editor; it is an IEditorPart and an IReusableEditor, and sends the events of
 * {@link ISQLEditorListener}.
 */
public interface ISQLEditor
{
	public IMultiPageSQLEditor getMultiPageSQLEditor();

	public void addListener(ISQLEditorListener listener);

	public void removeListener(ISQLEditorListener listener);

	public void setDirty(boolean dirty);
}
