/*
 * Declares the request event types as constants of a closed class: the constructor is private, so
 * the nine instances declared here are the only ones this class creates. Each pairs a numeric id
 * with a display name, and both go to the base class.
 */
package com.lanronia.talon.core.thunderbolt.sqlengine;

import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * The events of an SQL engine request. REQUEST_END, ERROR and EXECUTE_CANCEL (2, 6, 10) end an execution.
 */
public final class ETRequestCallbackEventEnum extends EnumTypeBase
{
	private static final long serialVersionUID = 1L;

	public static final ETRequestCallbackEventEnum REQUEST_BEGIN = new ETRequestCallbackEventEnum(1, "RequestBegin"); //$NON-NLS-1$
	public static final ETRequestCallbackEventEnum REQUEST_END = new ETRequestCallbackEventEnum(2, "RequestEnd"); //$NON-NLS-1$
	public static final ETRequestCallbackEventEnum EXECUTE_BEGIN = new ETRequestCallbackEventEnum(3, "ExecuteBegin"); //$NON-NLS-1$
	public static final ETRequestCallbackEventEnum EXECUTE_END = new ETRequestCallbackEventEnum(4, "ExecuteEnd"); //$NON-NLS-1$
	public static final ETRequestCallbackEventEnum RESULTSET_BEGIN = new ETRequestCallbackEventEnum(5, "ResultSetBegin"); //$NON-NLS-1$
	public static final ETRequestCallbackEventEnum ERROR = new ETRequestCallbackEventEnum(6, "Error"); //$NON-NLS-1$
	public static final ETRequestCallbackEventEnum RESULTSET_END = new ETRequestCallbackEventEnum(7, "ResultSetEnd"); //$NON-NLS-1$
	/**
	 * The ids do not follow firing order: rows (8) come after the result set's end (7), and 10
	 * follows 8 with no type using 9.
	 */
	public static final ETRequestCallbackEventEnum RESULTSET_ROWS = new ETRequestCallbackEventEnum(8, "ResultSetRows"); //$NON-NLS-1$
	public static final ETRequestCallbackEventEnum EXECUTE_CANCEL = new ETRequestCallbackEventEnum(10, "ExecuteCancel"); //$NON-NLS-1$

	/**
	 * Private, so new types can be added only as constants here, each with its own id.
	 */
	private ETRequestCallbackEventEnum(int id, String name)
	{
		super(id, name);
	}
}
