/*
 * Loads localized strings into the static field through NLS, using this class's fully qualified
 * name as the bundle name.
 */
package com.lanronia.talon.ui.launcher.contentprovider;

import org.eclipse.osgi.util.NLS;

public final class ETMessages extends NLS
{
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String etProcedureParameterContentProvider0;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}
}
