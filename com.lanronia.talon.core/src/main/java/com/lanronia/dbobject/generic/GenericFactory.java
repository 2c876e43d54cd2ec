/*
 * Builds ObjectIdentifier values through a shared instance; each call returns a new identifier,
 * and any part not passed stays null.
 */
package com.lanronia.dbobject.generic;

/**
 * Creates object identifiers.
 */
public class GenericFactory
{
	public static final GenericFactory eINSTANCE = new GenericFactory();

	public ObjectIdentifier createObjectIdentifier()
	{
		return new ObjectIdentifier();
	}

	public ObjectIdentifier createObjectIdentifier(EnumObjectType type)
	{
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(type);
		return id;
	}

	/**
	 * Leaves the type null; since equals compares types, the result differs from an otherwise
	 * equal identifier that has a type.
	 */
	public ObjectIdentifier createObjectIdentifier(String name, String schema)
	{
		ObjectIdentifier id = new ObjectIdentifier();
		id.setName(name);
		id.setSchema(schema);
		return id;
	}

	public ObjectIdentifier createObjectIdentifier(String name, String schema, String catalog, String specific)
	{
		ObjectIdentifier id = createObjectIdentifier(name, schema);
		id.setCatalog(catalog);
		id.setSpecific(specific);
		return id;
	}

	/**
	 * @return the identifier of a member of a parent object, e.g. a procedure of a package
	 */
	public ObjectIdentifier createObjectIdentifier(EnumObjectType type, String name, String schema, EnumObjectType parentType,
			String parentName, String parentSchema)
	{
		ObjectIdentifier id = createObjectIdentifier(name, schema);
		id.setType(type);
		// The parent carries only name, schema and type; getUniqueName puts its name between
		// schema and name, e.g. schema HR, parent PKG, name P gives HR.PKG.P.
		ObjectIdentifier parent = createObjectIdentifier(parentName, parentSchema);
		parent.setType(parentType);
		id.setParent(parent);
		return id;
	}
}
