/*
 * Holds the localized texts for the drop wizard pages and the drop dialogs as static fields, which
 * NLS fills from the BUNDLE_NAME properties bundle when the class is first loaded.
 */
package com.lanronia.talon.ui.wizards.dropwizard;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to get NLSed messages.
 */
public class ETMessages extends NLS {

	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.wizards.dropwizard.ETMessages"; //$NON-NLS-1$
 

	/**
	 * Each field name must match a key in the bundle for NLS to assign it a value.
	 */
	public static String ETDropWizard_0;
	public static String ETDropWizard_1;
	public static String ETDropWizardSingle_1;
	public static String ETDropWizard_2;
	public static String ETDropWizard_3;
	public static String ETDropWizardSingle_3;
	public static String ETDropWizard_6;

	public static String ETDropTablespaceDependencyDialog_3;
	public static String ETDropTablespaceDependencyDialogSingle_3;
	public static String ETOracleDropDialog_0;
	public static String ETOracleDropDialogSingle_0;
	public static String ETOracleDropDialog_3;
	public static String ETOracleDropDialog_4;
	public static String ETOracleDropDialogSingle_4;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	/**
	 * The class is used only through its static fields.
	 */
	private ETMessages() {
	}

}
