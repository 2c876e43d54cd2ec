/*
 * Checks the default values that the preference initializers register, both in the UI plugin's
 * JFace store and in the core plugin's runtime Preferences. It also checks that the syntax font
 * provider builds its text attributes from those defaults.
 */
package com.lanronia.talon.tests.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.sql.syntax.SQLSyntaxColorFontProvider;

/**
 * Job J19: the defaults the initializers register: syntax colours the editor uses, and the core preferences the General
 * page restores.
 */
@SuppressWarnings("deprecation")
public class PreferenceDefaultsTest
{
	@Test
	public void syntaxColoursComeFromTheInitializer()
	{
		IPreferenceStore store = ETTalonUIPlugin.getDefault().getPreferenceStore();
		assertEquals("0,0,192", store.getDefaultString("SYNTAXCOLOR_KEYWORD"));
		// getString falls back to the default only while no value is stored, so this holds only in
		// a workspace without an override.
		assertEquals("63,127,95", store.getString("SYNTAXCOLOR_SINGLE_COMMENT"));
		final TextAttribute[] fonts = new TextAttribute[2];
		// The provider's TextAttribute colours are SWT resources tied to the display, so it is
		// called on the UI thread.
		Display.getDefault().syncExec(() -> {
			fonts[0] = SQLSyntaxColorFontProvider.getKeywordFont();
			fonts[1] = SQLSyntaxColorFontProvider.getSingleLineCommentFont();
		});
		// The RGB strings above, split into components, give the colours checked here: "0,0,192"
		// becomes RGB(0, 0, 192). Keywords use NORMAL style and single-line comments use ITALIC.
		assertEquals(new RGB(0, 0, 192), fonts[0].getForeground().getRGB());
		assertEquals(SWT.NORMAL, fonts[0].getStyle());
		assertEquals(new RGB(63, 127, 95), fonts[1].getForeground().getRGB());
		assertEquals(SWT.ITALIC, fonts[1].getStyle());
	}

	@Test
	public void corePreferenceDefaults()
	{
		Preferences prefs = ETConfigurationManager.getPreferences();
		assertEquals(30, prefs.getDefaultInt("DBMS_CONNECTION_TIMEOUT"));
		// This default is checked as the string "false", while the other options are read as
		// booleans.
		assertEquals("false", prefs.getDefaultString("DDLEXTRACT_EXTRACT_DEPENDENCIES"));
		assertFalse(prefs.getDefaultBoolean("DDLEXTRACT_USE_STMT"));
		// Storage info defaults to true, which is why OpenTypeActionTest switches it off and
		// resets it afterwards.
		assertTrue(prefs.getDefaultBoolean("DDLEXTRACT_STORAGE_INFO"));
		assertFalse(prefs.getDefaultBoolean("DDLEXTRACT_USE_DROP"));
		assertTrue(prefs.getDefaultBoolean("ROLEBASED_VIEWS"));
		assertFalse(prefs.getDefaultBoolean("DBA_VIEWS"));
		assertFalse(prefs.getDefaultBoolean("ALL_VIEWS"));
		assertTrue(prefs.getDefaultBoolean("CHECK_FOR_DBA"));
	}
}
