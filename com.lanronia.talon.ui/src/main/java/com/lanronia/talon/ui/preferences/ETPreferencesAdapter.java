/*
 * Lets JFace preference pages work on an Eclipse core Preferences object. Every getter, default
 * and setter passes straight to the wrapped Preferences, and change events are relayed to JFace
 * listeners with this adapter as their source. The relay is attached to the Preferences only while
 * at least one listener is registered. Saving goes through the core plugin rather than through the
 * wrapped object.
 */
package com.lanronia.talon.ui.preferences;

import java.io.IOException;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.core.runtime.ListenerList;

import com.lanronia.talon.core.ETTalonCorePlugin;

/**
 * A preference store over the core plugin's Preferences; saving it saves the core plugin's preferences.
 */
@SuppressWarnings("deprecation")
public class ETPreferencesAdapter implements IPersistentPreferenceStore
{
	/**
	 * The wrapped store; it is the deprecated core API, hence the class-wide suppression.
	 */
	private final Preferences preferences;
	/**
	 * ListenerList ignores a listener that is already present, and iterating it works on a
	 * snapshot, so listeners may be removed while an event is being delivered.
	 */
	private final ListenerList<IPropertyChangeListener> listeners = new ListenerList<IPropertyChangeListener>();
	/**
	 * Turns each core change event into a JFace event with the same property name and the same old
	 * and new values.
	 */
	private final Preferences.IPropertyChangeListener bridge = new Preferences.IPropertyChangeListener()
	{
		public void propertyChange(Preferences.PropertyChangeEvent event)
		{
			firePropertyChangeEvent(event.getProperty(), event.getOldValue(), event.getNewValue());
		}
	};

	public ETPreferencesAdapter(Preferences preferences)
	{
		this.preferences = preferences;
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		// The bridge is attached only when the first listener arrives, so the Preferences hold it
		// once.
		if (listeners.isEmpty())
			preferences.addPropertyChangeListener(bridge);
		listeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		listeners.remove(listener);
		// Detached when the last listener leaves, so the Preferences no longer reference this
		// adapter.
		if (listeners.isEmpty())
			preferences.removePropertyChangeListener(bridge);
	}

	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue)
	{
		// The event's source is this adapter, not the underlying Preferences.
		PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
		for (IPropertyChangeListener listener : listeners)
			listener.propertyChange(event);
	}

	public boolean contains(String name)
	{
		return preferences.contains(name);
	}

	public boolean getBoolean(String name)
	{
		// For an absent key, the Preferences return the key's default, or false, zero or an empty
		// string when no default is set.
		return preferences.getBoolean(name);
	}

	public boolean getDefaultBoolean(String name)
	{
		return preferences.getDefaultBoolean(name);
	}

	public double getDefaultDouble(String name)
	{
		return preferences.getDefaultDouble(name);
	}

	public float getDefaultFloat(String name)
	{
		return preferences.getDefaultFloat(name);
	}

	public int getDefaultInt(String name)
	{
		return preferences.getDefaultInt(name);
	}

	public long getDefaultLong(String name)
	{
		return preferences.getDefaultLong(name);
	}

	public String getDefaultString(String name)
	{
		return preferences.getDefaultString(name);
	}

	public double getDouble(String name)
	{
		return preferences.getDouble(name);
	}

	public float getFloat(String name)
	{
		return preferences.getFloat(name);
	}

	public int getInt(String name)
	{
		return preferences.getInt(name);
	}

	public long getLong(String name)
	{
		return preferences.getLong(name);
	}

	public String getString(String name)
	{
		return preferences.getString(name);
	}

	public boolean isDefault(String name)
	{
		return preferences.isDefault(name);
	}

	public boolean needsSaving()
	{
		return preferences.needsSaving();
	}

	public void putValue(String name, String value)
	{
		// Passes the value on exactly as setValue(String, String) does.
		preferences.setValue(name, value);
	}

	public void setDefault(String name, double value)
	{
		preferences.setDefault(name, value);
	}

	public void setDefault(String name, float value)
	{
		preferences.setDefault(name, value);
	}

	public void setDefault(String name, int value)
	{
		preferences.setDefault(name, value);
	}

	public void setDefault(String name, long value)
	{
		preferences.setDefault(name, value);
	}

	public void setDefault(String name, String value)
	{
		preferences.setDefault(name, value);
	}

	public void setDefault(String name, boolean value)
	{
		preferences.setDefault(name, value);
	}

	public void setToDefault(String name)
	{
		preferences.setToDefault(name);
	}

	public void setValue(String name, double value)
	{
		preferences.setValue(name, value);
	}

	public void setValue(String name, float value)
	{
		preferences.setValue(name, value);
	}

	public void setValue(String name, int value)
	{
		preferences.setValue(name, value);
	}

	public void setValue(String name, long value)
	{
		preferences.setValue(name, value);
	}

	public void setValue(String name, String value)
	{
		preferences.setValue(name, value);
	}

	public void setValue(String name, boolean value)
	{
		preferences.setValue(name, value);
	}

	public void save() throws IOException
	{
		// Saves through the core plugin's singleton, not through the wrapped object; the two are
		// the same only when this adapter wraps that plugin's preferences.
		ETTalonCorePlugin.getDefault().savePluginPreferences();
	}
}
