/*
 * Holds this package's localized strings; NLS fills the public static fields at class
 * initialization from the bundle named after this class.
 */
package com.lanronia.talon.ui.wizards.compilewizard;

import org.eclipse.osgi.util.NLS;

/**
 * Externalizes strings used by this package.
 */
public class ETMessages extends NLS {
	private static final String BUNDLE_NAME = ETMessages.class.getName();
	public static String ETCompileWizard_0;
	public static String ETCompileWizard_1;
	public static String ETCompileWizard_2;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
