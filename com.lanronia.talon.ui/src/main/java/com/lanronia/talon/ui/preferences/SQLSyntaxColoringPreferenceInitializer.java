/*
 * Supplies default SQL syntax colouring settings in the UI plugin's preference store for seven
 * token kinds: keywords, strings, numbers, other text, single-line comments, multi-line comments
 * and a non-executable category. Each kind has a colour key holding a comma-separated red, green,
 * blue string, plus _BOLD, _ITALIC and _ENABLED flags named by adding a suffix to that key.
 */
package com.lanronia.talon.ui.preferences;

import com.lanronia.talon.ui.ETTalonUIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class SQLSyntaxColoringPreferenceInitializer extends AbstractPreferenceInitializer {

    @Override
    public void initializeDefaultPreferences() {
        IPreferenceStore store = ETTalonUIPlugin.getDefault().getPreferenceStore();
        
        // Keys are plain strings, so a misspelt key here creates a separate setting rather than an
        // error, and the intended key falls back to the store's built-in default of an empty
        // string or false.
        store.setDefault("SYNTAXCOLOR_KEYWORD"        , "0,0,192");    //$NON-NLS-1$ //$NON-NLS-2$
        store.setDefault("SYNTAXCOLOR_KEYWORD_BOLD"   , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_KEYWORD_ITALIC" , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_KEYWORD_ENABLED", true);    //$NON-NLS-1$
        
        store.setDefault("SYNTAXCOLOR_STRING"         , "255,0,0");    //$NON-NLS-1$ //$NON-NLS-2$
        store.setDefault("SYNTAXCOLOR_STRING_BOLD"    , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_STRING_ITALIC"  , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_STRING_ENABLED" , true);    //$NON-NLS-1$
        
        store.setDefault("SYNTAXCOLOR_NUMBER"         , "0,0,0");    //$NON-NLS-1$ //$NON-NLS-2$
        store.setDefault("SYNTAXCOLOR_NUMBER_BOLD"    , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_NUMBER_ITALIC"  , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_NUMBER_ENABLED" , true);    //$NON-NLS-1$
        
        store.setDefault("SYNTAXCOLOR_OTHER"          , "0,0,0");    //$NON-NLS-1$ //$NON-NLS-2$
        store.setDefault("SYNTAXCOLOR_OTHER_BOLD"     , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_OTHER_ITALIC"   , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_OTHER_ENABLED"  , true);    //$NON-NLS-1$

        // The two comment kinds are the only ones italic by default.
        store.setDefault("SYNTAXCOLOR_SINGLE_COMMENT"       , "63,127,95");    //$NON-NLS-1$ //$NON-NLS-2$
        store.setDefault("SYNTAXCOLOR_SINGLE_COMMENT_BOLD"  , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_SINGLE_COMMENT_ITALIC", true);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_SINGLE_COMMENT_ENABLED", true);    //$NON-NLS-1$
        
        store.setDefault("SYNTAXCOLOR_MULTILINE_COMMENT"       , "128,0,0");    //$NON-NLS-1$ //$NON-NLS-2$
        store.setDefault("SYNTAXCOLOR_MULTILINE_COMMENT_BOLD"  , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_MULTILINE_COMMENT_ITALIC", true);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_MULTILINE_COMMENT_ENABLED", true);    //$NON-NLS-1$

        store.setDefault("SYNTAXCOLOR_NON_EXECUTABLE_CL"       , "64,128,128");    //$NON-NLS-1$ //$NON-NLS-2$
        store.setDefault("SYNTAXCOLOR_NON_EXECUTABLE_CL_BOLD"  , false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_NON_EXECUTABLE_CL_ITALIC", false);    //$NON-NLS-1$
        store.setDefault("SYNTAXCOLOR_NON_EXECUTABLE_CL_ENABLED", true);    //$NON-NLS-1$
    }
}
