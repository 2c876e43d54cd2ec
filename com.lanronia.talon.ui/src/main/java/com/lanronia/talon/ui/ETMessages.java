package com.lanronia.talon.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Defines the messages for the Thunderbolt UI
 */
public final class ETMessages extends NLS {
    private static final String BUNDLE_NAME = "com.lanronia.talon.ui.ETMessages"; //$NON-NLS-1$

    private ETMessages() {
    }

    public static String ETTalonUIPlugin0;

    static {
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }
}
