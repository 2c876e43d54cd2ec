package com.lanronia.objectindex;

/**
 * The object index could not be searched.
 */
public class ObjectIndexRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ObjectIndexRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
