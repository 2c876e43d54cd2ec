/*
 * Holds localized wizard strings; when the class loads, the static block fills each public static
 * field from the bundle named by BUNDLE_NAME, matching entries by field name.
 */
package com.lanronia.talon.ui.wizards.datasource;

import org.eclipse.osgi.util.NLS;

public final class ETMessages extends NLS {
	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.wizards.datasource.ETMessages";

	public static String ETDatasourceGroupPage_3;

	public static String ETDatasourceGroupPage_6;

	public static String ETDatasourceWizardDialog_1;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages() {
	}
}
