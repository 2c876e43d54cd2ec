package com.lanronia.talon.core.thunderbolt.sqlengine;

/**
 * Listens to a result-set presentation.
 */
public interface IETResultSetPresentationListener
{
	public void receiveResultSetEvent(ETResultSetPresentationEvent event);
}
