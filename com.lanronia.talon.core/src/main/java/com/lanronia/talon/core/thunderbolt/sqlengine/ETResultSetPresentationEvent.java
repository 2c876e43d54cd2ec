package com.lanronia.talon.core.thunderbolt.sqlengine;

/**
 * A result-set presentation started or ended drawing the results of a request.
 */
public class ETResultSetPresentationEvent
{
	private final ETResultSetPresentationEnum type;
	private final IETResultSetPresentationProvider source;

	public ETResultSetPresentationEvent(ETResultSetPresentationEnum type, IETResultSetPresentationProvider source)
	{
		this.type = type;
		this.source = source;
	}

	public ETResultSetPresentationEnum getType()
	{
		return type;
	}

	public IETResultSetPresentationProvider getSource()
	{
		return source;
	}
}
