package com.lanronia.talon.ui.actions.thunderbolt;

import org.eclipse.osgi.util.NLS;

/**
 * <P>
 * 
 * This class manages the localization of the string values that need to be displayed to
 * the user.
 * </P>
 * 
 */
public final class ETMessages extends NLS {

    private static final String BUNDLE_NAME = "com.lanronia.talon.ui.actions.thunderbolt.ETMessages"; //$NON-NLS-1$
    
    private ETMessages() {
    
    }

    // Start initializing the Message property.
    static {
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }

    public static String AbstractCompileAction_0;
    public static String AbstractCompileAction_1;
    public static String AbstractCompileAction_2;
    public static String AbstractCompileAction_3;
    public static String ETUserFeedbackDecorator_0;
    public static String ETUserFeedbackDecorator_1;
    public static String ETUserFeedbackDecorator_2;
    public static String ETExecuteAction_0;
    public static String ETExecuteAction_1;
    public static String ETExecuteAction_2;
    public static String ETExecuteAction_3; 
    
}
