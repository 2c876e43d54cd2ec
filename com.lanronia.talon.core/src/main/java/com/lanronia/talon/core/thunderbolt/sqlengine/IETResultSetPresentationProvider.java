package com.lanronia.talon.core.thunderbolt.sqlengine;

/**
 * Shows the result sets of requests (listening to their events) and tells its listeners when it drew them.
 */
public interface IETResultSetPresentationProvider extends IETRequestCallbackEventListener
{
	public void addResultSetPresentationListener(IETResultSetPresentationListener listener);

	public void removeResultSetPresentationListener(IETResultSetPresentationListener listener);

	/**
	 * Stops drawing the current request's results.
	 */
	public void cancelPresentationRequest();
}
