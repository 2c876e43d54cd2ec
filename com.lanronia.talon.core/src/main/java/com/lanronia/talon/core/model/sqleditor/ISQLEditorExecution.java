package com.lanronia.talon.core.model.sqleditor;

import com.lanronia.talon.core.thunderbolt.sqlengine.IETRequestCallbackEventListener;

/**
 * Executes SQL in an SQL editor (an adapter of {@link IMultiPageSQLEditor}), showing the results in it.
 */
public interface ISQLEditorExecution
{
	/** run mode */
	public static final int MODE_RUN = 1;
	/** debug mode */
	public static final int MODE_DEBUG = 2;

	/**
	 * @param asBatch execute the batches the batch separator lines delimit, or the text as one batch
	 */
	public void executeSQL(String sql, boolean asBatch);

	/**
	 * Runs a stored routine with the values bound to the event's parameters.
	 *
	 * @param content the text to show in the editor, or null for the routine's call
	 */
	public void executeProcedure(String content, ISQLProcedureExecutionEvent event);

	/**
	 * Adds a listener to the events of the next executions.
	 */
	public void addRequestCallbackListener(IETRequestCallbackEventListener listener);

	public void setMode(int mode);
}
