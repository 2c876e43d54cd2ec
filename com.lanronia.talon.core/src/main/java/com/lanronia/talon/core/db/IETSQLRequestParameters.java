package com.lanronia.talon.core.db;

import com.lanronia.sqlengine.RequestCallback;

/**
 * A request for an SQL engine: what to execute, the engine that executes it (its key) and who is told.
 */
public interface IETSQLRequestParameters
{
	public Object getEngineKey();

	public RequestCallback getRequestCallback();
}
