package com.lanronia.dbobject.generic;

/**
 * An object could not be read or changed.
 */
public class ObjectRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ObjectRuntimeException(String message)
	{
		super(message);
	}

	/**
	 * Unchecked; keeps the underlying cause for whoever catches it.
	 */
	public ObjectRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
