// Stand-in for the old Nebula CDateTime messages: reads the pattern strings used by the launcher's date editors.
package org.eclipse.swt.nebula.widgets.cdatetime;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages
{
	private static final String BUNDLE_NAME = "org.eclipse.swt.nebula.widgets.cdatetime.messages";

	private Messages()
	{
	}

	/** Returns the message for the key, or "!key!" if there is none. */
	public static String getString(String key)
	{
		try
		{
			return ResourceBundle.getBundle(BUNDLE_NAME, java.util.Locale.getDefault(), Messages.class.getClassLoader())
				.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}
}
