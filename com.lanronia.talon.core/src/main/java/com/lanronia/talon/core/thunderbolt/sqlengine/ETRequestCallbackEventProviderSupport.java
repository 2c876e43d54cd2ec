/*
 * Keeps the listener list for one request provider and turns each typed fireOn call into an
 * ETRequestCallbackEvent. Each event is stamped with the source and id given at construction and
 * is delivered synchronously, on the caller's thread, to every listener in the order they
 * registered. Every typed method goes through fire, with rows 0 and a null error unless the event
 * type carries them. The list is copy-on-write, so a listener may add or remove listeners while an
 * event is being delivered without breaking the loop.
 */
package com.lanronia.talon.core.thunderbolt.sqlengine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lanronia.sqlengine.SQLEngineException;

/**
 * The listeners of a request provider, and the events it sends them.
 */
public class ETRequestCallbackEventProviderSupport
{
	private final IETRequestCallbackEventProvider source;
	private final int id;
	private final List<IETRequestCallbackEventListener> listeners = new CopyOnWriteArrayList<IETRequestCallbackEventListener>();

	public ETRequestCallbackEventProviderSupport(IETRequestCallbackEventProvider source, int id)
	{
		this.source = source;
		this.id = id;
	}

	public void addRequestCallbackListener(IETRequestCallbackEventListener listener)
	{
		// Registering a listener twice has no effect, so each listener gets each event once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeRequestCallbackListener(IETRequestCallbackEventListener listener)
	{
		listeners.remove(listener);
	}

	public List<IETRequestCallbackEventListener> getListenerList()
	{
		// Returns the live list itself, so changes a caller makes to it also change who receives
		// events.
		return listeners;
	}

	public void fireRequestCallback(ETRequestCallbackEvent event)
	{
		// The loop walks a snapshot: changes made during delivery apply from the next event. An
		// exception thrown by a listener propagates and skips the listeners after it.
		for (IETRequestCallbackEventListener listener : listeners)
			listener.receiveRequestCallback(event);
	}

	private void fire(ETRequestCallbackEventEnum type, int rows, SQLEngineException error)
	{
		fireRequestCallback(new ETRequestCallbackEvent(type, source, id, rows, error));
	}

	public void fireOnError(SQLEngineException error)
	{
		fire(ETRequestCallbackEventEnum.ERROR, 0, error);
	}

	public void fireOnExecuteBegin()
	{
		fire(ETRequestCallbackEventEnum.EXECUTE_BEGIN, 0, null);
	}

	public void fireOnExecuteEnd()
	{
		fire(ETRequestCallbackEventEnum.EXECUTE_END, 0, null);
	}

	public void fireOnExecuteCancel()
	{
		fire(ETRequestCallbackEventEnum.EXECUTE_CANCEL, 0, null);
	}

	public void fireOnRequestBegin()
	{
		fire(ETRequestCallbackEventEnum.REQUEST_BEGIN, 0, null);
	}

	public void fireOnRequestEnd()
	{
		fire(ETRequestCallbackEventEnum.REQUEST_END, 0, null);
	}

	public void fireOnResultSetBegin()
	{
		fire(ETRequestCallbackEventEnum.RESULTSET_BEGIN, 0, null);
	}

	public void fireOnResultSetEnd()
	{
		fire(ETRequestCallbackEventEnum.RESULTSET_END, 0, null);
	}

	/**
	 * The count is passed through without any check.
	 */
	public void fireOnResultSetRowsReturned(int rows)
	{
		fire(ETRequestCallbackEventEnum.RESULTSET_ROWS, rows, null);
	}
}
