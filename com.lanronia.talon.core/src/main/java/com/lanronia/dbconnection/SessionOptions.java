package com.lanronia.dbconnection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The session options of an SQL engine's connection, by name.
 */
public class SessionOptions
{
	private final Map<String, Object> options = new LinkedHashMap<String, Object>();

	public Object getOption(String name)
	{
		return options.get(name);
	}

	public void setOption(String name, Object value)
	{
		options.put(name, value);
	}

	public Map<String, Object> getOptions()
	{
		return options;
	}
}
