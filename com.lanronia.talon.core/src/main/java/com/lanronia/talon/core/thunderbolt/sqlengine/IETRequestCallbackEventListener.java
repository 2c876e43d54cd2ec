package com.lanronia.talon.core.thunderbolt.sqlengine;

/**
 * Listens to the events of SQL engine requests.
 */
public interface IETRequestCallbackEventListener
{
	public void receiveRequestCallback(ETRequestCallbackEvent event);
}
