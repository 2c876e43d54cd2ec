package com.lanronia.objectindex;

import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * An object found in the index: its identifier and the alias of its server.
 */
public class ObjectIdentifierRecord
{
	private final String serverName;
	private final ObjectIdentifier objectIdentifier;

	public ObjectIdentifierRecord(String serverName, ObjectIdentifier objectIdentifier)
	{
		this.serverName = serverName;
		this.objectIdentifier = objectIdentifier;
	}

	public String getServerName()
	{
		return serverName;
	}

	public ObjectIdentifier getObjectIdentifier()
	{
		return objectIdentifier;
	}

	public String toString()
	{
		return serverName + ": " + objectIdentifier; //$NON-NLS-1$
	}
}
