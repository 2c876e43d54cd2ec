package com.lanronia.talon.core.commands;

/**
 * Told when a connect command connected.
 */
public interface IConnectCallback
{
	public void onConnect();
}
