package com.lanronia.sqlengine.transaction;

/**
 * A transaction could not get its connection.
 */
public class ConnectionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
