/*
 * Holds the object population launcher's localized strings, which the static initializer fills
 * once from a properties bundle named after this class's fully qualified name.
 */
package com.lanronia.talon.ui.launcher.objectpopulation;

import org.eclipse.osgi.util.NLS;

/**
 * Resource strings for the object population launcher.
 */
public final class ETMessages extends NLS
{
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	static {
		// NLS assigns each public static String field below the value of the bundle key with the
		// same name.
		NLS.initializeMessages( BUNDLE_NAME, ETMessages.class );
	}

	public static String etCustomPopulationUtility1;
	public static String etCustomPopulationUtility2;
	public static String etCustomPopulationUtility3;
	public static String etCustomPopulationUtility4;
	public static String etCustomPopulationUtility5;
	public static String etCustomPopulationUtility6;
	public static String etConfigHandlerImpl0;
    
    private ETMessages() { }
}
