package com.lanronia.talon.core.model.sqleditor;

import org.eclipse.core.runtime.IAdaptable;

/**
 * The SQL editor (editor id com.lanronia.ui.editors.MultiPageSQLEditor): a multi-page editor whose text page is an
 * {@link ISQLEditor}. It adapts to {@link ISQLEditorExecution}, to the text's IDocument and to its content provider.
 */
public interface IMultiPageSQLEditor extends IAdaptable
{
	public ISQLEditor getSQLEditor();

	public boolean isDisposed();

	/**
	 * Makes the results page ready for the next execution.
	 *
	 * @param clear remove the results shown
	 */
	public void checkAndReconfigureResultsOutput(boolean clear);

	/**
	 * @return the editor's id, as IWorkbenchPage.openEditor takes it (SQLEditorManager reopens the editor with it)
	 */
	public String getEditorID();

	/**
	 * @return the key of the editor's SQL engine
	 */
	public Object getObjectID();
}
