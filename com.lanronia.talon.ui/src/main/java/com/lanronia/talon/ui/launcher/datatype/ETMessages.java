/*
 * Exposes localized strings as public static fields, which NLS fills from a message bundle when
 * the class is first loaded.
 */
package com.lanronia.talon.ui.launcher.datatype;

import org.eclipse.osgi.util.NLS;

/**
 * Used internally to pull localized strings from the message bundle named after this class.
 */
public final class ETMessages extends NLS {
    /**
     * The base name is the fully qualified class name, so the properties file sits beside this
     * class in the same package.
     */
    private static final String BUNDLE_NAME = ETMessages.class.getName();
    
    /**
     * Each field is filled from the bundle key with exactly its name, so renaming a field means
     * renaming its key too.
     */
    public static String etDatatypeFormat0;
    public static String etDatatypeFormat1;
    public static String etDatatypeFormat4;
    public static String etDatatypeFormat5;
    public static String etDatatypeFormat6;
    public static String etDatatypeFormat7;
    public static String etDatatypeFormat8;
    public static String etDatatypeFormat9;
    public static String etDatatypeFormat10;
    public static String etDatatypeFormat11;
    public static String etDefaultDataEditorFactory0;
    public static String etDefaultDataEditorFactory1;
    public static String etDefaultDataEditorFactory2;
    public static String etDefaultDataEditorFactory3;
    public static String etDefaultDataEditorFactory4;
    public static String etDefaultDataEditorFactory5;
    public static String etDefaultDataEditorFactory6;
    public static String etDefaultDataEditorFactory7;
    
    static {
        // Runs once, at class initialization, before any field is first read.
        NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
    }
    
    /**
     * The class is only a holder of static strings and is never instantiated.
     */
    private ETMessages() {}
}
