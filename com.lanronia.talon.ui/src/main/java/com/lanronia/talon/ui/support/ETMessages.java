/*
 * Exposes localized strings for the support package; when the class loads, NLS sets each field
 * from the bundle key of the same name.
 */
package com.lanronia.talon.ui.support;

import org.eclipse.osgi.util.NLS;

public class ETMessages extends NLS
{
	/**
	 * This name is hard-coded, so it must be updated if the class is renamed or moved.
	 */
	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.support.ETMessages"; //$NON-NLS-1$
	public static String ETSQLEditorManager_0;
	public static String ETSQLEditorManager_1;
	public static String ETSQLEditorManager_2;
	public static String ETSQLEditorManager_3;
	public static String ETSQLEditorManager_4;
	public static String ETSQLEditorManager_5;
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages()
	{}
}
