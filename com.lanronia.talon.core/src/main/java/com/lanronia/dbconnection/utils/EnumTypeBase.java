package com.lanronia.dbconnection.utils;

import java.io.Serializable;

/**
 * Base of the typesafe int enumerations: an id and a name. Instances are singletons, compared with ==.
 */
public abstract class EnumTypeBase implements Serializable, Comparable<EnumTypeBase>
{
	private static final long serialVersionUID = 1L;

	private final int id;
	private final String name;

	protected EnumTypeBase(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getType()
	{
		return id;
	}

	public int getValue()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return the constant of this enumeration with the id, or null
	 */
	protected EnumTypeBase getEnum(int id)
	{
		return null;
	}

	public int compareTo(EnumTypeBase other)
	{
		return Integer.compare(id, other.id);
	}

	public String toString()
	{
		return name;
	}
}
