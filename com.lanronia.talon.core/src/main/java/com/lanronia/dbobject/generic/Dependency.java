package com.lanronia.dbobject.generic;

/**
 * An object that depends on another one.
 */
public class Dependency
{
	private final ObjectRoot objectRoot;

	public Dependency(ObjectRoot objectRoot)
	{
		this.objectRoot = objectRoot;
	}

	public ObjectRoot getObjectRoot()
	{
		return objectRoot;
	}

	public String toString()
	{
		return objectRoot.toString();
	}
}
