/*
 * Localized strings for the DB2 compile action. NLS fills both public static fields from the
 * bundle named after this class when the class loads.
 */
package com.lanronia.talon.ui.actions.thunderbolt.db2;

import org.eclipse.osgi.util.NLS;

public final class ETMessages extends NLS {
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETDB2CompileAction_1;
	public static String ETDB2CompileAction_2;


	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages()
	{
		// do not instantiate
	}
}
