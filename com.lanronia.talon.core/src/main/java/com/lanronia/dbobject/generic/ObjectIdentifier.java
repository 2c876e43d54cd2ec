package com.lanronia.dbobject.generic;

import java.util.Objects;

/**
 * Identifies a database object on its server: type, catalog, schema, name, specific name (overloads), version, and the
 * parent object (the package of a package member). Equal identifiers name the same object.
 */
public class ObjectIdentifier implements Cloneable
{
	private EnumObjectType type;
	private String name;
	private String schema;
	private String catalog;
	private String specific;
	private String version;
	private ObjectIdentifier parent;

	public EnumObjectType getType()
	{
		return type;
	}

	public EnumObjectType getType_()
	{
		return type;
	}

	public void setType(EnumObjectType type)
	{
		this.type = type;
	}

	public void setType_(EnumObjectType type)
	{
		this.type = type;
	}

	public boolean isSetType()
	{
		return type != null;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSchema()
	{
		return schema;
	}

	public void setSchema(String schema)
	{
		this.schema = schema;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public void setCatalog(String catalog)
	{
		this.catalog = catalog;
	}

	public String getSpecific()
	{
		return specific;
	}

	public void setSpecific(String specific)
	{
		this.specific = specific;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public ObjectIdentifier getParent()
	{
		return parent;
	}

	public void setParent(ObjectIdentifier parent)
	{
		this.parent = parent;
	}

	/**
	 * @param withSpecific add the specific name when it differs from the name
	 * @return the qualified name: catalog, schema, parent and name, joined with dots
	 */
	public String getUniqueName(boolean withSpecific)
	{
		StringBuilder sb = new StringBuilder();
		append(sb, catalog);
		append(sb, schema);
		if (parent != null)
			append(sb, parent.getName());
		append(sb, name);
		if (withSpecific && specific != null && !specific.equals(name))
			sb.append(" (").append(specific).append(')'); //$NON-NLS-1$
		return sb.toString();
	}

	private static void append(StringBuilder sb, String part)
	{
		if (part != null && part.length() > 0)
		{
			if (sb.length() > 0)
				sb.append('.');
			sb.append(part);
		}
	}

	public Object clone()
	{
		try
		{
			ObjectIdentifier copy = (ObjectIdentifier) super.clone();
			if (parent != null)
				copy.parent = (ObjectIdentifier) parent.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof ObjectIdentifier))
			return false;
		ObjectIdentifier other = (ObjectIdentifier) obj;
		return type == other.type && Objects.equals(name, other.name) && Objects.equals(schema, other.schema)
				&& Objects.equals(catalog, other.catalog) && Objects.equals(specific, other.specific)
				&& Objects.equals(version, other.version) && Objects.equals(parent, other.parent);
	}

	public int hashCode()
	{
		return Objects.hash(type, name, schema, catalog, specific, parent);
	}

	/**
	 * @return the qualified name; also a persisted key of the launcher, so it is stable across sessions
	 */
	public String toString()
	{
		return getUniqueName(false);
	}
}
