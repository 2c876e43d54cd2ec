/*
 * Holds the Datasource Explorer's localized strings; NLS fills each public static String field
 * from the bundle named BUNDLE_NAME, matching keys to field names.
 */
package com.lanronia.talon.ui.views;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the Datasource Explorer.
 */
public final class ETMessages extends NLS
{
	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.views.ETMessages"; //$NON-NLS-1$

	public static String ETDatasourceExplorerView_0;
	public static String ETDatasourceExplorerView_1;
	public static String ETDatasourceExplorerView_2;

	// the folders of a schema or database, by EnumObjectType.toString()
	public static String ETExplorerTreeNode_TABLE;
	public static String ETExplorerTreeNode_VIEW;
	public static String ETExplorerTreeNode_PROCEDURE;
	public static String ETExplorerTreeNode_FUNCTION;
	public static String ETExplorerTreeNode_PACKAGE;
	public static String ETExplorerTreeNode_TABLESPACE;

	static
	{
		// Runs once when the class loads, so the fields are set before any caller reads them.
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages()
	{}
}
