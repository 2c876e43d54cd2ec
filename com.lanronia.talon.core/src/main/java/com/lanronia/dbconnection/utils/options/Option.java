package com.lanronia.dbconnection.utils.options;

/**
 * An option of an operation, named within a category, with a value.
 */
public class Option
{
	private final String category;
	private final String name;
	private Object value;

	public Option(String category, String name, Object value)
	{
		this.category = category;
		this.name = name;
		this.value = value;
	}

	public String getCategory()
	{
		return category;
	}

	public String getName()
	{
		return name;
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
		return category + "." + name + "=" + value; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
