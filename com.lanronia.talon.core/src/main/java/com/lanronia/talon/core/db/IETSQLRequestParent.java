package com.lanronia.talon.core.db;

import com.lanronia.sqlengine.SQLEngineException;

/**
 * Who requests SQL execution (an SQL editor, or the job working for it): its object id keys its SQL engine.
 */
public interface IETSQLRequestParent
{
	public Object getObjectID();

	/**
	 * @return the error of the last request, or null
	 */
	public SQLEngineException getLastSQLRequestError();
}
