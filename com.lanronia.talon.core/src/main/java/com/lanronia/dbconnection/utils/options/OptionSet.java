package com.lanronia.dbconnection.utils.options;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The options an operation supports.
 */
public class OptionSet
{
	private final List<Option> options = new ArrayList<Option>();

	public void addOption(Option option)
	{
		options.add(option);
	}

	/**
	 * @return the option, or null when the operation does not support it
	 */
	public Option getOption(String category, String name)
	{
		for (Option option : options)
		{
			if (option.getCategory().equals(category) && option.getName().equals(name))
				return option;
		}
		return null;
	}

	/**
	 * @return the option of any category with the name, or null
	 */
	public Option getOption(String name)
	{
		for (Option option : options)
		{
			if (option.getName().equals(name))
				return option;
		}
		return null;
	}

	/**
	 * Sets the value of the option with the name; an option the operation does not support is ignored.
	 */
	public void setOption(String name, Object value)
	{
		Option option = getOption(name);
		if (option != null)
			option.setValue(value);
	}

	public Collection<Option> getOptions()
	{
		return options;
	}
}
