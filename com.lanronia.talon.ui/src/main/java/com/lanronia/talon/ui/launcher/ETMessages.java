/*
 * Holds localized UI text for the launcher as public static String fields that are filled when the
 * class loads. Callers read a field such as etProcedureMainTab1 directly; the static initializer
 * copies each value from a properties bundle whose key matches the field name.
 */
package com.lanronia.talon.ui.launcher;

import org.eclipse.osgi.util.NLS;

/**
 * Message resource bundle.
 */
public class ETMessages extends NLS
{

	/**
	 * The class's own fully qualified name is used as the bundle name, so NLS looks for
	 * ETMessages.properties (and its locale variants) in this same package.
	 */
	private static final String BUNDLE_NAME = ETMessages.class.getName(); //$NON-NLS-1$

	/**
	 * Each field name must equal a key in the properties file exactly. Renaming a field without
	 * renaming its key leaves NLS's missing-message text in place of the string.
	 */
	public static String etParameterValueBase4;
	public static String etProcedureLaunchConfigurationDelegate0;
	public static String etProcedureLaunchConfigurationDelegate1;
	public static String etProcedureLaunchConfigurationDelegate2;
	public static String etProcedureLaunchConfigurationDelegate3;
	public static String etProcedureLaunchConfigurationDelegate4;
	public static String etProcedureLaunchConfigurationDelegate5;
	public static String etProcedureLaunchConfigurationDelegate6;
	public static String etProcedureLaunchConfigurationDelegate7;

	public static String etProcedureLaunchShortcut1;
	public static String etProcedureLaunchShortcut2;
	public static String etProcedureLaunchShortcut3;
	public static String etProcedureLaunchShortcut4;
	public static String etProcedureLaunchShortcut5;
	public static String etProcedureLaunchShortcut6;
	public static String etProcedureLaunchShortcut18;
	public static String etProcedureLaunchShortcut16;
	public static String etProcedureLaunchShortcut19;
	public static String etProcedureLaunchShortcut20;
	public static String etProcedureLaunchShortcut21;
	public static String etProcedureLaunchShortcut22;
	public static String etProcedureLaunchShortcut23;
	public static String etProcedureLaunchShortcut24;
	public static String etProcedureLaunchShortcut25;
	public static String etProcedureLaunchShortcut26;

	public static String etProcedureMainTab1;
	public static String etProcedureMainTab2;
	public static String etProcedureMainTab3;
	public static String etProcedureMainTab4;
	public static String etProcedureMainTab5;
	public static String etProcedureMainTab6;
	public static String etProcedureMainTab7;
	public static String etProcedureMainTab8;
	public static String etProcedureMainTab9;
	public static String etProcedureMainTab10;
	public static String etProcedureMainTab22;
	public static String etProcedureMainTab60;
	public static String etProcedureMainTab63;
	public static String etProcedureMainTab68;
	public static String etProcedureMainTab71;
	public static String etProcedureMainTab72;
	public static String etProcedureMainTab73;
	public static String ETStoredRoutineObjectProvider_title;

	/*
	 * Populate fields
	 */
	static
	{
		// This must run before any field is read. It assigns every public static String field from
		// the bundle at class load.
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}
}
