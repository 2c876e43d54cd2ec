/*
 * Holds the localized job message strings as public static fields; the static block fills each
 * field from a properties bundle named after this class, so every field name must match a key in
 * that bundle.
 */
package com.lanronia.talon.ui.jobs;

import org.eclipse.osgi.util.NLS;

/**
 * Message singleton
 * 
 */
public final class ETMessages extends NLS {
	/**
	 * The fully qualified class name, which NLS resolves to ETMessages.properties in this package.
	 */
	private static final String BUNDLE_NAME = ETMessages.class.getName();

	public static String DelimitedTextDataSaveFileWriter_0;

	public static String ETDataExtractionJob_0;

	public static String ETDataExtractionJob_3;

	public static String ETDataExtractionJob_4;

	public static String ETDataExtractionJob_5;

	public static String ETDataExtractionJob_1;
	
	public static String ETDataExtractionJob_6;

	public static String ETSQLEngineRequestJobBase_0;

	public static String ETSQLEngineRequestJobBase_1;

	public static String ETSQLRequestJob_0;

	public static String ETSQLRequestJob_1;

	public static String ETSQLRequestJob_2;

	public static String ETSQLRequestJob_3;

	public static String ETSQLRequestJob_4;

	public static String ETSQLRequestJob_5;

	public static String ETSQLRequestJob_6;

	public static String ETSQLRequestJob_7;

	public static String ETSQLRequestJob_8;

	public static String ETSQLRequestJob_9;

	static {
		// Runs once when the class loads, before any field can be read.
		NLS.initializeMessages (BUNDLE_NAME, ETMessages.class);
	}

	/**
	 * Constructor is hidden. Static access only
	 * 
	 */
	private ETMessages () {
	}
}
