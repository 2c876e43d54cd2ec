/*
 * Holds one SQL script request: the text and batch flag are fixed at construction, while the
 * engine key and callback are set later through setters. A clone is a shallow copy, so its key or
 * callback can be reset without changing the original.
 */
package com.lanronia.talon.core.db;

import com.lanronia.sqlengine.RequestCallback;

/**
 * A request to execute an SQL script.
 */
public class ETSQLRequest implements IETSQLRequest, Cloneable
{
	private final String sqlText;
	private final boolean batch;
	/**
	 * Stays null until setEngineKey is called.
	 */
	private Object engineKey;
	private RequestCallback requestCallback;

	public ETSQLRequest(String sqlText, boolean batch)
	{
		this.sqlText = sqlText;
		this.batch = batch;
	}

	public String getSQLText()
	{
		return sqlText;
	}

	public boolean isBatch()
	{
		return batch;
	}

	public Object getEngineKey()
	{
		return engineKey;
	}

	public void setEngineKey(Object engineKey)
	{
		this.engineKey = engineKey;
	}

	public RequestCallback getRequestCallback()
	{
		return requestCallback;
	}

	public void setRequestCallback(RequestCallback requestCallback)
	{
		this.requestCallback = requestCallback;
	}

	/**
	 * Cannot really fail, because the class implements Cloneable; the copy shares the callback
	 * object with the original.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
