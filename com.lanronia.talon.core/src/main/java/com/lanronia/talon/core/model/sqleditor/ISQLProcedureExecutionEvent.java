package com.lanronia.talon.core.model.sqleditor;

/**
 * A request to run a stored routine in the SQL editor.
 */
public interface ISQLProcedureExecutionEvent
{
	public String getDatasourceID();

	public String getMode();
}
