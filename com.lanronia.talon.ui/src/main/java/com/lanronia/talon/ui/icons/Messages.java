/*
 * Holds localized strings that NLS fills from this class's resource bundle when the class loads.
 */
package com.lanronia.talon.ui.icons;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = Messages.class.getName();

	/**
	 * NLS assigns this from the bundle key with the same name.
	 */
	public static String ETModelTypeUtils_0;

	static
	{
		// init nls
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{}
}
