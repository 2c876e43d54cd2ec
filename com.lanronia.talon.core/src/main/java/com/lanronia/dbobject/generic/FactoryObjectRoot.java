/*
 * Picks the ObjectRoot subclass for an identifier's object type and builds it holding only that
 * identifier.
 */
package com.lanronia.dbobject.generic;

/**
 * Creates the object of an identifier's type, holding only the identifier.
 */
public final class FactoryObjectRoot
{
	private FactoryObjectRoot()
	{}

	public static ObjectRoot create(ObjectIdentifier id)
	{
		// A null type matches no branch and yields a plain ObjectRoot.
		EnumObjectType type = id.getType();
		// Package and extended procedures share the Procedure class.
		if (type == EnumObjectType.PROCEDURE || type == EnumObjectType.PACKAGEPROCEDURE
				|| type == EnumObjectType.EXTENDEDPROCEDURE)
			return new Procedure(id);
		if (type == EnumObjectType.PACKAGEFUNCTION)
			return new PackageFunction(id);
		if (type == EnumObjectType.FUNCTION)
			return new Function(id);
		if (type == EnumObjectType.PACKAGE)
			return new Package(id);
		return new ObjectRoot(id);
	}
}
