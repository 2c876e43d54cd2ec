/*
 * Localized strings for the wizards, loaded from the messages bundle. The static initializer has
 * NLS fill every public static String field from the properties key with the same name. The same
 * bundle is also loaded as a plain ResourceBundle for callers that need lookups by key. Fields
 * declared below the static block have no initializers, so the values NLS assigns to them are
 * kept.
 */
package com.lanronia.talon.ui.wizards;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	public static String DBObjectManipulationWizard_0;

	private static final String		BUNDLE_NAME	= "com.lanronia.talon.ui.wizards.messages"; //$NON-NLS-1$
	/**
	 * Uses the same base name as BUNDLE_NAME and is loaded when the class initializes, before the
	 * static block below runs.
	 */
	private static final ResourceBundle	RESOURCE_BUNDLE	= ResourceBundle.getBundle("com.lanronia.talon.ui.wizards.messages"); 

	public static String DBObjectManipulationWizard_1;

	public static String DBObjectManipulationWizard_2;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that the class is never instantiated; it only holds static fields.
	 */
	private Messages() {
	}

	public static ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}

	public static String ScriptPreviewWizardPage_0;
	public static String ScriptPreviewWizardPage_1;
	public static String ScriptPreviewWizardPage_2;
	public static String ScriptPreviewWizardPage_3;
	public static String ScriptPreviewWizardPage_4;

	public static String ETDropWizard_0;

	public static String ETCompileWizardPage_0;
	public static String ETCompileWizardPage_1;
	public static String ETCompileWizardPage_2;

	public static String ETOracleCompileDialog_2;

	public static String ETOracleCompileDialog_3;

	public static String ETOracleCompileDialog_4;

	public static String ETOracleCompileDialog_5;
}
