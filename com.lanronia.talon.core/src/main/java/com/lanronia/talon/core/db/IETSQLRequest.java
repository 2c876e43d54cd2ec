package com.lanronia.talon.core.db;

/**
 * A request to execute an SQL script.
 */
public interface IETSQLRequest extends IETSQLRequestParameters
{
	public String getSQLText();

	/**
	 * @return true to execute the script as batches separated by the batch separator lines, false as one batch
	 */
	public boolean isBatch();
}
