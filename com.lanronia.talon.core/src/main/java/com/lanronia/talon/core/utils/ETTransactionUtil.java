package com.lanronia.talon.core.utils;

/**
 * Runs a change of the object model. The model needs no lock of its own: the object actions make their own database
 * transactions, so the change runs as it is and its runtime exceptions go to the caller.
 */
public final class ETTransactionUtil
{
	private ETTransactionUtil()
	{}

	public static void execTransaction(Runnable runnable)
	{
		// Runs synchronously on the caller's thread.
		runnable.run();
	}
}
