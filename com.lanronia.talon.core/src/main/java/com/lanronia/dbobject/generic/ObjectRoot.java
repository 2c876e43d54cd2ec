/*
 * Base of the database object classes: it holds an identifier, a status that starts VALID, and a
 * map of dependents. The name, schema and specific getters read straight from the identifier, so
 * they fail if it is null.
 */
package com.lanronia.dbobject.generic;

/**
 * A database object as the population read it: its identifier, status, and the objects that depend on it.
 */
public class ObjectRoot implements Cloneable
{
	private ObjectIdentifier objectIdentifier;
	private EnumObjectStatus objectStatus = EnumObjectStatus.VALID;
	private DependencyMap usedBy = new DependencyMap();

	public ObjectRoot()
	{
		// Starts with an empty identifier so the read-through getters work from the start.
		this(new ObjectIdentifier());
	}

	public ObjectRoot(ObjectIdentifier objectIdentifier)
	{
		this.objectIdentifier = objectIdentifier;
	}

	public ObjectIdentifier getObjectIdentifier()
	{
		return objectIdentifier;
	}

	public void setObjectIdentifier(ObjectIdentifier objectIdentifier)
	{
		this.objectIdentifier = objectIdentifier;
	}

	public String getName()
	{
		return objectIdentifier.getName();
	}

	public String getSchema()
	{
		return objectIdentifier.getSchema();
	}

	public String getSpecific()
	{
		return objectIdentifier.getSpecific();
	}

	public EnumObjectStatus getObjectStatus()
	{
		return objectStatus;
	}

	public void setObjectStatus(EnumObjectStatus objectStatus)
	{
		this.objectStatus = objectStatus;
	}

	/**
	 * @return the objects that depend on this one, by type
	 */
	public DependencyMap getUsedBy()
	{
		return usedBy;
	}

	public Object clone()
	{
		try
		{
			ObjectRoot copy = (ObjectRoot) super.clone();
			copy.objectIdentifier = (ObjectIdentifier) objectIdentifier.clone();
			// HashMap.clone is shallow: the copy gets its own map of types, but the per-type maps
			// of dependents stay shared with the original.
			copy.usedBy = (DependencyMap) usedBy.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String toString()
	{
		return objectIdentifier.toString();
	}
}
