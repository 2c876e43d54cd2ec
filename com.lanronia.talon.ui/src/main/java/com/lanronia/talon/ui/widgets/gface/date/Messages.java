/*
 * Holds localized strings that NLS fills from the messages bundle when the class first loads.
 */
package com.lanronia.talon.ui.widgets.gface.date;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.widgets.gface.date.messages";
	/**
	 * NLS assigns each field the bundle value whose key matches its name.
	 */
	public static String DatePicker_0, DatePicker_1;
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
		// Do not instantiate
	}
}
