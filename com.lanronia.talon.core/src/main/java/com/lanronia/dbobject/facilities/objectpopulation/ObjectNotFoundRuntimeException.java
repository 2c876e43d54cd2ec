package com.lanronia.dbobject.facilities.objectpopulation;

/**
 * The object to populate does not exist on the server.
 */
public class ObjectNotFoundRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ObjectNotFoundRuntimeException(String message)
	{
		super(message);
	}
}
