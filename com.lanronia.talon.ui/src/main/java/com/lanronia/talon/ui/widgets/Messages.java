/*
 * Supplies localized widget strings, which Eclipse NLS loads from the messages bundle when the
 * class loads.
 */
package com.lanronia.talon.ui.widgets;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.lanronia.talon.ui.widgets.messages"; //$NON-NLS-1$

    static
    {
        // initialize resource bundle
        NLS.initializeMessages( BUNDLE_NAME, Messages.class );
    }

    private Messages()
    {
    }

    /**
     * NLS fills each public static String field from the bundle key with the same name.
     */
    public static String DateTimeText_0;
    public static String MultiColumnCombo_0;
}
