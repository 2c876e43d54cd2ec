package com.lanronia.talon.ui.actions.thunderbolt.generic;

import org.eclipse.osgi.util.NLS;

/**
 * This class manages all the I18n-able Strings in the class it is generically
 * named for and its children.
 *
 * The props file that is associated with this class is the entire package
 * space.
 */
public final class ETMessages extends NLS {
    private static final String BUNDLE_NAME = "com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages"; //$NON-NLS-1$

    public static String ETAlterAction_0;
    public static String ETAlterAction_1;
    public static String ETAlterAction_1s;
    public static String ETExtractAction_0;
    public static String ETExtractAction_1;
    public static String ETExtractAction_2;
    public static String ETDropAction_0;
    public static String ETDropAction_0s;
    public static String ETDropAction_1;
    public static String ETDropAction_1s;
    public static String ETDropAction_2;
    public static String ETExtractAction_3;
    public static String ETExtractSourceAction_0;
    public static String ETExtractSourceAction_1;
    public static String ETDropDatabaseAction_0;
    public static String ETDropDatabaseAction_1;
    public static String ETDropDatabaseAction_2;
    public static String ETDropAction_4;


    static {
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }

    private ETMessages() {
    }
}
