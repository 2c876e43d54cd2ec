/*
 * Loads localized strings: the static initializer fills each public static String field from the
 * same-named key in the bundle.
 */
package com.lanronia.talon.ui.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.util.messages";//$NON-NLS-1$
	public static String URLLauncher_0;
	public static String URLLauncher_1;

	static {
		
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages() {
		//Do nothing
	}
	
}
