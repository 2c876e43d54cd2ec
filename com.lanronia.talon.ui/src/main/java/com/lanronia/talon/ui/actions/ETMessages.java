/*
 * Holds the localized texts used by the action classes as public static fields, which NLS fills
 * from the bundle when the class is first loaded.
 */
package com.lanronia.talon.ui.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Defines the messages for the Thunderbolt Actions
 */
public final class ETMessages extends NLS
{
	/**
	 * Base name of the properties bundle; NLS resolves it to ETMessages.properties in this package
	 * plus any locale variants.
	 */
	private static final String BUNDLE_NAME = "com.lanronia.talon.ui.actions.ETMessages"; //$NON-NLS-1$

    /**
     * Private constructor, because only the static fields are meant to be used.
     */
    private ETMessages()
    {
    }
    
    /**
     * Each field name must match a bundle key exactly; renaming a field without its key leaves it
     * without its text.
     */
    public static String ETDatasourceConnectProgress_1;
	public static String ETDatasourceConnectProgress_2;
	public static String ETDatasourceConnectProgress_3;
	public static String ETDatasourceConnectProgress_4;	
	public static String ETDatasourceConnectProgress_5;
	public static String ETDatasourceConnectProgress_6;

	public static String ETDatasourceConnect_0;
	public static String ETDatasourceConnect_1;
	public static String ETDatasourceConnect_2;
	public static String ETDatasourceConnect_3;
	public static String ETDatasourceConnect_4;
	
	public static String ETOpenTypeAction_actionText;
	public static String ETOpenTypeAction_actionDescription;
	public static String ETOpenTypeAction_actionToolTipText;
	public static String ETOpenTypeAction_noDatasourcesWarning;	
	public static String ETOpenTypeAction_dialogTitle;
	
	public static String ETExplainPlanAction_1;
	public static String ETExplainPlanAction_2;
	
	public static String ETGenerateObjectDDLCodeAction_1;
	public static String ETGenerateObjectDDLCodeAction_2;

	public static String OpenPerspective;
	public static String RestoreDefaultLayout;

	public static String ETShowPreferencesPullDownDelegate_0;
	public static String ETShowPreferencesPullDownDelegate_1;



    static 
    {
        // Runs once on class load and assigns every public static String field above from the
        // bundle.
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }
}
