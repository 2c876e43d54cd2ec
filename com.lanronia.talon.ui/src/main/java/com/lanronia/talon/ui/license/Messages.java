/*
 * Holds the license dialog strings, loaded once from the messages bundle in the license package
 * into the fields whose names match its keys.
 */
package com.lanronia.talon.ui.license;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.license.messages";

	static
	{
		NLS.initializeMessages( BUNDLE_NAME, Messages.class );
	}
	
	public static String InvalidLicenseHandler_0;
	public static String InvalidLicenseHandler_1;
	public static String InvalidLicenseHandler_2;	
	public static String InvalidLicenseHandler_3;
	public static String InvalidLicenseHandler_4;
	public static String InvalidLicenseHandler_5;
    
	/**
	 * The private constructor keeps the class from being instantiated, since only its static
	 * fields are used.
	 */
	private Messages()
	{
		
	}
}
