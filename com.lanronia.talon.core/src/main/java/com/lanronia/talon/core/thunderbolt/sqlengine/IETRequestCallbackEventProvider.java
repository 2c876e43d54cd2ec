package com.lanronia.talon.core.thunderbolt.sqlengine;

import com.lanronia.talon.core.contentproviders.IETDBContentProvider;

/**
 * Forwards the events of SQL engine requests to its listeners.
 */
public interface IETRequestCallbackEventProvider
{
	public void addRequestCallbackListener(IETRequestCallbackEventListener listener);

	public void removeRequestCallbackListener(IETRequestCallbackEventListener listener);

	public void fireRequestCallback(ETRequestCallbackEvent event);

	/**
	 * @return the content provider whose engine executes the requests
	 */
	public IETDBContentProvider getContentProvider();

	/**
	 * @return the key of the engine
	 */
	public Object getObjectID();
}
