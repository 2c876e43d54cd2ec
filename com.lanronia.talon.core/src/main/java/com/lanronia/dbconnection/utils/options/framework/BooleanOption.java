package com.lanronia.dbconnection.utils.options.framework;

import com.lanronia.dbconnection.utils.options.Option;

/**
 * An option that is on or off; a String value "true"/"false" counts as well.
 */
public class BooleanOption extends Option
{
	public BooleanOption(String category, String name, boolean value)
	{
		super(category, name, Boolean.valueOf(value));
	}

	public boolean getBooleanValue()
	{
		Object value = getValue();
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.valueOf(String.valueOf(value)).booleanValue();
	}

	public boolean equalsFalse()
	{
		return !getBooleanValue();
	}
}
