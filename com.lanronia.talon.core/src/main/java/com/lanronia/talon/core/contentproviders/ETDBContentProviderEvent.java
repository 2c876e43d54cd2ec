package com.lanronia.talon.core.contentproviders;

import com.lanronia.talon.core.support.IETModelChangeEvent;

/**
 * A change of a database content provider.
 */
public class ETDBContentProviderEvent implements IETModelChangeEvent
{
	public static final int CONNECTED = 0;
	/** The connection is down and the user declined to reconnect */
	public static final int DISCONNECTED = 1;

	private final IETDBContentProvider source;
	private final int eventType;

	public ETDBContentProviderEvent(IETDBContentProvider source, int eventType)
	{
		this.source = source;
		this.eventType = eventType;
	}

	public IETDBContentProvider getSource()
	{
		return source;
	}

	public int getEventType()
	{
		return eventType;
	}
}
