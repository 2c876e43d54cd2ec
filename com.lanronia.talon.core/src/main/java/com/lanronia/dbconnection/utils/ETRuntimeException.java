package com.lanronia.dbconnection.utils;

/**
 * A failure while reading or changing database objects.
 */
public class ETRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ETRuntimeException(String message)
	{
		super(message);
	}

	/**
	 * Unchecked, so ExtractAction.preview can wrap an IOException in it without declaring
	 * anything.
	 */
	public ETRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
