package com.lanronia.dbobject.generic;

/**
 * A routine parameter: name, datatype, direction, and the value bound to it for a run (null for NULL, or
 * com.lanronia.sqlengine.DefaultIndicator for the parameter's default).
 */
public class Parameter
{
	private String name;
	private Datatype datatype;
	private EnumParameterType parameterType = EnumParameterType.INPUT;
	private ObjectIdentifier parent;
	private Object value;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Datatype getDatatype()
	{
		return datatype;
	}

	public void setDatatype(Datatype datatype)
	{
		this.datatype = datatype;
	}

	public EnumParameterType getParameterType()
	{
		return parameterType;
	}

	public EnumParameterType getParameterType_()
	{
		return parameterType;
	}

	public void setParameterType(EnumParameterType parameterType)
	{
		this.parameterType = parameterType;
	}

	/**
	 * @return the identifier of the routine; its toString() is stable across sessions
	 */
	public Object getParent()
	{
		return parent;
	}

	public void setParent(ObjectIdentifier parent)
	{
		this.parent = parent;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public String toString()
	{
		return name + " " + datatype + " " + parameterType; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
