/*
 * An unchecked IllegalArgumentException subtype, so callers can catch this case on its own.
 */
package com.lanronia.talon.core.support;

/**
 * An argument of the wrong kind.
 */
public class ETInvalidArgumentException extends IllegalArgumentException
{
	private static final long serialVersionUID = 1L;

	public ETInvalidArgumentException()
	{
		super();
	}

	public ETInvalidArgumentException(String message)
	{
		super(message);
	}
}
