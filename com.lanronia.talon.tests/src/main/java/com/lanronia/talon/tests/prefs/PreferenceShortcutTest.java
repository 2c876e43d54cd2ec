/*
 * Reads the preference shortcut contributions through the descriptor. It checks the one expected
 * group and its two shortcuts in list order, and that an unknown group yields an empty list.
 */
package com.lanronia.talon.tests.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.lanronia.talon.ui.preferences.ETPreferenceShortcutDescriptor;
import com.lanronia.talon.ui.preferences.IETPreferenceShortcut;

/**
 * Job J17: the Preferences pull-down's shortcut groups come from extension point com.lanronia.talon.ui.preferenceShortcut.
 */
public class PreferenceShortcutTest
{
	@Test
	public void shortcutsOfThePluginXml()
	{
		ETPreferenceShortcutDescriptor descriptor = new ETPreferenceShortcutDescriptor();
		assertTrue(descriptor.getGroups().contains("com.lanronia.talon"));
		List<IETPreferenceShortcut> shortcuts = descriptor.getShortcuts("com.lanronia.talon");
		assertEquals(2, shortcuts.size());
		// The first shortcut is checked through its default page id and the second through its
		// full list of page ids.
		IETPreferenceShortcut talon = shortcuts.get(0);
		assertEquals("Talon", talon.getDisplayName());
		assertEquals("com.lanronia.talon.ui.preferences.general", talon.getDefaultPreferencePageId());
		IETPreferenceShortcut engine = shortcuts.get(1);
		assertEquals("SQL Engine", engine.getDisplayName());
		assertEquals(Arrays.asList("com.lanronia.talon.ui.preferences.sqlEngine"), engine.getPreferencePageIds());
		assertTrue(descriptor.getShortcuts("no.such.group").isEmpty());
	}
}
