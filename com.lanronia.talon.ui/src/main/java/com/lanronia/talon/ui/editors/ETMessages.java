/*
 * Holds the localized strings used by the SQL editor pages.
 */
package com.lanronia.talon.ui.editors;

import org.eclipse.osgi.util.NLS;

/**
 * Message singleton
 */
public final class ETMessages extends NLS
{
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String MultiPageSQLEditor_0;

	public static String MultiPageSQLEditor_1;

	public static String MultiPageSQLEditor_2;

	public static String MultiPageSQLEditor_3;

	public static String MultiPageSQLEditor_4;

	public static String SQLResultsPage_0;

	public static String SQLResultsPage_1;

	public static String SQLResultsPage_2;

	public static String SQLResultsPage_3;

	public static String SQLResultsPage_4;

	/**
	 * Runs on first use of the class and fills each public static String field from the bundle
	 * entry whose key is the field's name; the bundle is named after this class.
	 */
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages()
	{}
}
