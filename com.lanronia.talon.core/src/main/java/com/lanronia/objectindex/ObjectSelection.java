package com.lanronia.objectindex;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * A selection of the object index: the objects of the given types on the given servers whose names match a pattern
 * (wildcards * and ?, case-insensitive, matching a prefix of the name).
 */
public class ObjectSelection
{
	private final String pattern;
	private final EnumObjectType[] types;
	private final ServerIdentifier[] servers;

	public ObjectSelection(String pattern, EnumObjectType[] types, ServerIdentifier[] servers)
	{
		this.pattern = pattern;
		this.types = types;
		this.servers = servers;
	}

	public String getPattern()
	{
		return pattern;
	}

	public EnumObjectType[] getTypes()
	{
		return types;
	}

	public ServerIdentifier[] getServers()
	{
		return servers;
	}
}
