package com.lanronia.talon.ui.wizards.sqlproject;

import org.eclipse.osgi.util.NLS;

/**
 * <code>ETMessages</code> is a message class for Talon UI. 
 *
 */
public final class ETMessages extends NLS {
	/** The resource String */
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String ETNewProjectWizard_0;
	public static String ETNewProjectWizard_1;
	public static String ETNewProjectWizardErrorTitle;
	public static String ETNewProjectWizardPage_0;
	public static String ETNewProjectWizardPage_1;	
	public static String ETNewProjectWizardPage_2;
	public static String ETNewProjectWizardPage_3;
	public static String ETNewProjectWizardPage_4;
	public static String ETNewProjectWizardPage_5;
	

	/**
	 * Constructor
	 */	
	private ETMessages() {
		// Prevent instantiation
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}
}
