/*
 * Holds the localized strings for the SQL file wizards as public static fields. The fields are
 * filled once, when the class loads, from a properties bundle whose base name is this class's
 * fully qualified name.
 */
package com.lanronia.talon.ui.wizards.sqlfile;

import org.eclipse.osgi.util.NLS;

public final class ETMessages extends NLS
{
	/**
	 * Because the base name is the class name, the bundle must sit in this package and share the
	 * class's simple name.
	 */
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETNewFileWizard_0;
	public static String ETNewFileWizard_1;
	public static String ETNewFileWizard_2;
	
	public static String ETNewFileWizardPage_0;
	public static String ETNewFileWizardPage_1;
	
	public static String ETNewSQLFileWizardPage_1;
    public static String ETNewSQLFileNameMissing;
	
	public static String ETNewProjectWithFileWizardPage_1;
	public static String ETNewProjectWithFileWizardPage_2;
	public static String ETNewProjectWithFileWizardPage_3;
	public static String ETNewProjectWithFileWizardPage_4;
	public static String ETNewProjectWithFileWizardPage_5;
    
    public static String ETNewProjectWizardErrorTitle;
    public static String ETNewSQLFileAlreadyExistsDifferentCase;
    	
	/**
	 * Runs on the first access to any field, so every field is set before a wizard reads it. Each
	 * field name must match a key in the bundle.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages()
	{
	}
}
