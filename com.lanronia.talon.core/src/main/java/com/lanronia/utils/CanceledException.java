package com.lanronia.utils;

/**
 * The user canceled the operation.
 */
public class CanceledException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public CanceledException(String message)
	{
		// Unchecked, so it passes through methods without a throws clause.
		super(message);
	}
}
