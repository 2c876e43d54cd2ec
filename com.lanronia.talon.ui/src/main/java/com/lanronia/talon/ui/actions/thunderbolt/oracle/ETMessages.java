package com.lanronia.talon.ui.actions.thunderbolt.oracle;

import org.eclipse.osgi.util.NLS;

/**
 * This class manages all the I18n-able Strings in the class it is generically
 * named for and its children.
 *
 * The props file that is associated with this class is the entire package
 * space.
 */
public final class ETMessages extends NLS {
    private static final String BUNDLE_NAME = "com.lanronia.talon.ui.actions.thunderbolt.oracle.ETMessages"; //$NON-NLS-1$

   public static String ETOracleCompileAction_1;
   public static String ETOracleCompileAction_2;
   public static String ETOracleCompileAction_3;

   static {
       NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
   }

   private ETMessages() {
   }
}
