/*
 * Exposes localized strings for the controls package, which NLS fills in when the class loads.
 */
package com.lanronia.talon.ui.controls;

import org.eclipse.osgi.util.NLS;

public class ETMessages extends NLS
{
	/**
	 * This name is derived from the class name, so renaming or moving the class also changes which
	 * properties file is looked up.
	 */
	private static final String BUNDLE_NAME = ETMessages.class.getName();
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}
	
	public static String Browse_Button;
	public static String ETDatasourceSelectionControl_1;
	public static String ETDatasourceSelectionControl_2;

	private ETMessages()
	{}
}
