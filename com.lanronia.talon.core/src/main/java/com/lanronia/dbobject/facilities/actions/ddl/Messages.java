/*
 * Holds the texts of the DDL actions: when the class loads, NLS fills each public static field
 * from the Messages bundle, matching keys to field names.
 */
package com.lanronia.dbobject.facilities.actions.ddl;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.lanronia.dbobject.facilities.actions.ddl.Messages"; //$NON-NLS-1$

	public static String Extract_display;
	public static String Extract_confirm;
	public static String ExtractToProject_display;
	public static String Drop_display;
	public static String Drop_confirm;
	public static String Alter_display;
	public static String Alter_confirm;
	public static String Alter_invalid;
	public static String Compile_display;
	public static String Compile_confirm;
	public static String Canceled;
	/**
	 * Bound with an object's unique name when the catalog query finds no row or no definition for
	 * it.
	 */
	public static String NotFound;
	public static String DoneBefore;

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{}
}
