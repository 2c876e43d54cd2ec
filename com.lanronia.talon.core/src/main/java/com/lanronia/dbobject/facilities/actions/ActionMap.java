package com.lanronia.dbobject.facilities.actions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The actions available for one object type on one server, by name.
 */
public class ActionMap
{
	private final Map<String, Action> actions = new LinkedHashMap<String, Action>();

	public void addAction(Action action)
	{
		actions.put(action.getName(), action);
	}

	/**
	 * @return the action, or null when the type has no such action
	 */
	public Action getAction(String name)
	{
		return actions.get(name);
	}

	public Map<String, Action> getActions()
	{
		return actions;
	}
}
