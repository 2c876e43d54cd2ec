/*
 * Carries a routine's identifier and parameter values, together with the engine key and callback
 * that the content provider uses to pick the engine and route its reports.
 */
package com.lanronia.talon.core.db;

import java.util.ArrayList;
import java.util.Collection;

import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.sqlengine.RequestCallback;

/**
 * A request to run a stored routine with the values bound to its parameters.
 */
public class ETProcedureRequest implements IETProcedureRequest, Cloneable
{
	private final ObjectIdentifier objectIdentifier;
	private final Collection<Parameter> parameters;
	private Object engineKey;
	private RequestCallback requestCallback;

	public ETProcedureRequest(ObjectIdentifier objectIdentifier, Collection<Parameter> parameters)
	{
		this.objectIdentifier = objectIdentifier;
		// A null collection becomes an empty list, so getParameters never returns null.
		this.parameters = parameters != null ? parameters : new ArrayList<Parameter>();
	}

	public ObjectIdentifier getObjectIdentifier()
	{
		return objectIdentifier;
	}

	public Collection<Parameter> getParameters()
	{
		return parameters;
	}

	public Object getEngineKey()
	{
		return engineKey;
	}

	public void setEngineKey(Object engineKey)
	{
		this.engineKey = engineKey;
	}

	public RequestCallback getRequestCallback()
	{
		return requestCallback;
	}

	public void setRequestCallback(RequestCallback requestCallback)
	{
		this.requestCallback = requestCallback;
	}

	public Object clone()
	{
		try
		{
			// Object.clone copies fields only: the clone shares the identifier and parameter
			// collection, while its engine key and callback can be reset independently.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
