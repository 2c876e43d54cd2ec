package com.lanronia.sqlengine.transaction;

/**
 * A transaction could not be committed, rolled back or recorded.
 */
public class TransactionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TransactionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
