/*
 * Holds the plugin's translatable UI strings as public static fields, which the static block fills
 * from the properties bundle named by BUNDLE_NAME, so callers read a field such as
 * ETMessages.ETOracleCheckForDBA_0 directly. NLS.initializeMessages matches each field name to a
 * key of the same name, so renaming a field also needs the matching key renamed in the bundle.
 */
package com.lanronia.talon.ui.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * String constants for this plugin
 */
public final class ETMessages extends NLS {
	/**
	 * Base name of the bundle in package-dotted form; it must match where the properties file
	 * sits.
	 */
	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.preferences.ETMessages"; //$NON-NLS-1$

	/**
	 * Private so the class is used only through its static fields.
	 */
	private ETMessages() {
	}

	public static String ETSQLEnginePreferencesPage_0;
	public static String ETSQLEnginePreferencesPage_1;
	public static String ETGeneralPreferencesPage_2;
	public static String ETExtractOption_0;
	public static String ETExtractOption_1;
	public static String ETExtractOption_2;
	public static String ETExtractOption_3;
	public static String ETExtractOption_4;
	public static String ETSQLEnginePreferencesPage_2;
	public static String ETSQLEnginePreferencesPage_3;
	public static String ETSQLEnginePreferencesPage_4;
	public static String ETSQLEnginePreferencesPage_5;
	public static String ETSQLEnginePreferencesPage_6;
	public static String ETSQLEnginePreferencesPage_7;
	public static String ETSQLEnginePreferencesPage_8;
	public static String ETSQLEnginePreferencesPage_9;
	public static String ETSQLEnginePreferencesPage_10;
	public static String ETOracleDataDictionaryViewUsageOption_0;
	public static String ETOracleDataDictionaryViewUsageOption_1;
	public static String ETOracleDataDictionaryViewUsageOption_2;
	public static String ETOracleDataDictionaryViewUsageOption_3;
	public static String ETOracleCheckForDBA_0;
	public static String ETOracleCheckForDBA_1;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}
}
