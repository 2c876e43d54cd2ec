/*
 * Holds the extract wizard's localized texts. The static block uses NLS.initializeMessages to fill
 * each public static String from the properties bundle named by BUNDLE_NAME, pairing keys with
 * field names. The private constructor keeps the class from being instantiated.
 */
package com.lanronia.talon.ui.wizards.sqlfile.extract;

import org.eclipse.osgi.util.NLS;

/**
 * Extract wizard messages.
 */
public class ETMessages extends NLS {
	/**
	 * Base name of the properties bundle; keys in that file must match the field names below.
	 */
	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.wizards.sqlfile.extract.ETMessages"; //$NON-NLS-1$
	public static String ETExtractNewProjectWithFileWizardPage_1;
	public static String ETExtractNewProjectWithFileWizardPage_2;
	public static String ETExtractNewSQLFileWizardPage_0;
	public static String ETExtractNewSQLFileWizardPage_1;
	public static String ETExtractNewSQLFileWizardPage_2;
	public static String ETExtractOptionWizardPage_1;
	public static String ETExtractOptionWizardPage_2;
	public static String ETExtractOptionWizardPage_3;
	public static String ETExtractOptionWizardPage_4;
    public static String ETMultipleExtractNewSQLFileWizard_0;
    public static String ETMultipleExtractNewSQLFileWizard_1;
    public static String ETMultipleExtractNewSQLFileWizard_2;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {}
}
