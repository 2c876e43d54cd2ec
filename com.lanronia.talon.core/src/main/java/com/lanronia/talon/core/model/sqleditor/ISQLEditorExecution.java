package com.lanronia.talon.core.model.sqleditor;

/**
 * Executes SQL in an SQL editor (an adapter of {@link IMultiPageSQLEditor}).
 */
public interface ISQLEditorExecution
{
	public void executeProcedure(String content, ISQLProcedureExecutionEvent event);
}
