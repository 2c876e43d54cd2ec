package com.lanronia.dbobject.facilities.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.dbconnection.utils.options.OptionSet;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * An action on database objects of one platform ("Extract", "Drop", "Alter", "Compile"): it validates the objects,
 * previews the script it would run, and executes it. Objects are ObjectRoots or ObjectIdentifiers. Observers get a
 * StatusMessageItem per object; one that answers false, or {@link #cancel()}, stops the action.
 */
public abstract class Action
{
	private final String name;
	private final String display;
	private final String confirmationMessage;
	private final ServerIdentifier server;
	private final OptionSet optionSet = new OptionSet();
	private final Map<EnumObjectType, OptionSet> typeOptionSets = new HashMap<EnumObjectType, OptionSet>();
	private final List<Observer> observers = new ArrayList<Observer>();
	private volatile boolean canceled;

	/**
	 * @param confirmationMessage a MessageFormat pattern, {0} the object count
	 */
	protected Action(String name, String display, String confirmationMessage, ServerIdentifier server)
	{
		this.name = name;
		this.display = display;
		this.confirmationMessage = confirmationMessage;
		this.server = server;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplay()
	{
		return display;
	}

	public String getConfirmationMessage()
	{
		return confirmationMessage;
	}

	public ServerIdentifier getServer()
	{
		return server;
	}

	/**
	 * @return null when the objects are valid for the action
	 */
	public abstract ActionValidationError validate(Collection<?> objects);

	/**
	 * @return the script {@link #execute(Collection)} runs for the objects
	 */
	public abstract String preview(Collection<?> objects);

	public abstract ActionResult execute(Collection<?> objects);

	/**
	 * Executes the action; the flag is for actions that can skip their confirmation output.
	 */
	public ActionResult execute(List<?> objects, boolean flag)
	{
		return execute(objects);
	}

	public OptionSet getOptionSet()
	{
		return optionSet;
	}

	/**
	 * @return the options for objects of the type; the action's options when the type has none of its own
	 */
	public OptionSet getOptionSet(EnumObjectType type)
	{
		OptionSet set = typeOptionSets.get(type);
		return set != null ? set : optionSet;
	}

	protected void setOptionSet(EnumObjectType type, OptionSet set)
	{
		typeOptionSets.put(type, set);
	}

	public void addObserver(Observer observer)
	{
		synchronized (observers)
		{
			if (!observers.contains(observer))
				observers.add(observer);
		}
	}

	public void removeObserver(Observer observer)
	{
		synchronized (observers)
		{
			observers.remove(observer);
		}
	}

	/**
	 * Reports to the observers.
	 *
	 * @return false when an observer asks to stop
	 */
	protected boolean notifyObservers(Object object, Object param)
	{
		List<Observer> copy;
		synchronized (observers)
		{
			copy = new ArrayList<Observer>(observers);
		}
		boolean go = true;
		for (Observer observer : copy)
		{
			go &= observer.observe(object, param);
		}
		if (!go)
			canceled = true;
		return go;
	}

	public void cancel()
	{
		canceled = true;
	}

	public void resetCancel()
	{
		canceled = false;
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public String toString()
	{
		return name;
	}
}
