package com.lanronia.dbconnection;

/**
 * A connection could not be made, or was lost or closed.
 */
public class ConnectionRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ConnectionRuntimeException(String message)
	{
		super(message);
	}

	public ConnectionRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
