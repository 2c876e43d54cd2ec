package com.lanronia.talon.core.thunderbolt.sqlengine;

import com.lanronia.sqlengine.SQLEngineException;

/**
 * An event of an SQL engine request, as a request provider (the job) forwards it to its listeners.
 */
public class ETRequestCallbackEvent
{
	public final ETRequestCallbackEventEnum type;
	public final IETRequestCallbackEventProvider source;
	/** the id the provider support was created with */
	public final int id;
	/** RESULTSET_ROWS: the rows returned */
	public final int rows;
	/** ERROR: the error */
	public final SQLEngineException error;

	public ETRequestCallbackEvent(ETRequestCallbackEventEnum type, IETRequestCallbackEventProvider source, int id, int rows,
			SQLEngineException error)
	{
		this.type = type;
		this.source = source;
		this.id = id;
		this.rows = rows;
		this.error = error;
	}

	public String toString()
	{
		return type + (error != null ? ": " + error.getMessage() : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
