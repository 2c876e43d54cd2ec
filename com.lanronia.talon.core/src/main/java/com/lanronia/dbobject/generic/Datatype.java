package com.lanronia.dbobject.generic;

import com.lanronia.dbconnection.datatypes.SqlTypes;

/**
 * A datatype as the server names it, with its SQL base type (java.sql.Types code) and size.
 */
public class Datatype
{
	private String name;
	private Integer baseType;
	private boolean userDefined;
	private Integer length;
	private Integer precision;
	private Integer scale;
	private ObjectIdentifier objectIdentifier;

	public Datatype()
	{}

	public Datatype(String name, Integer baseType)
	{
		this.name = name;
		this.baseType = baseType;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the java.sql.Types code, or null when unknown
	 */
	public Integer getBaseType()
	{
		return baseType;
	}

	public int getBaseType_()
	{
		return baseType == null ? SqlTypes.OTHER : baseType.intValue();
	}

	public void setBaseType(Integer baseType)
	{
		this.baseType = baseType;
	}

	public boolean isUserDefined()
	{
		return userDefined;
	}

	public void setUserDefined(boolean userDefined)
	{
		this.userDefined = userDefined;
	}

	public Boolean getIsLOB()
	{
		int t = getBaseType_();
		return Boolean.valueOf(t == SqlTypes.BLOB || t == SqlTypes.CLOB);
	}

	public Integer getLength()
	{
		return length;
	}

	public void setLength(Integer length)
	{
		this.length = length;
	}

	public Integer getPrecision()
	{
		return precision;
	}

	public void setPrecision(Integer precision)
	{
		this.precision = precision;
	}

	public Integer getScale()
	{
		return scale;
	}

	public void setScale(Integer scale)
	{
		this.scale = scale;
	}

	/**
	 * @return the identifier of a user-defined type, or null
	 */
	public ObjectIdentifier getObjectIdentifier()
	{
		return objectIdentifier;
	}

	public void setObjectIdentifier(ObjectIdentifier objectIdentifier)
	{
		this.objectIdentifier = objectIdentifier;
	}

	/**
	 * @return the type as SQL writes it, e.g. varchar(100) or numeric(10,2)
	 */
	public String toString()
	{
		if (length != null)
			return name + "(" + length + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		if (precision != null)
			return name + "(" + precision + (scale != null ? "," + scale : "") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return name;
	}
}
