/*
 * Sets a boolean through the adapter over the core Preferences and saves it. The value is then
 * checked in the instance-scope node and in the core plugin's settings file under the workspace
 * metadata. The finally block resets the key to its default and saves again.
 */
package com.lanronia.talon.tests.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Test;

import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.preferences.ETPreferencesAdapter;

/**
 * Job J19: what the preference pages set through ETPreferencesAdapter lands in the core plugin's preferences and is
 * written to the workspace when the dialog saves the store.
 */
public class PreferencesAdapterTest
{
	@Test
	public void setAndSaveReachCorePreferencesFile() throws Exception
	{
		ETPreferencesAdapter store = new ETPreferencesAdapter(ETConfigurationManager.getPreferences());
		// The instance-scope settings file of the core plugin, under the workspace's .metadata
		// folder.
		Path file = Paths.get(Platform.getInstanceLocation().getURL().getPath(), ".metadata", ".plugins",
				"org.eclipse.core.runtime", ".settings", "com.lanronia.talon.core.prefs");
		try
		{
			store.setValue("SESSION_AUTO_COMMIT_POSTGRESQL", true);
			// needsSaving becomes true after setValue and false again after save.
			assertTrue(store.needsSaving());
			store.save();
			assertFalse(store.needsSaving());
			assertTrue(InstanceScope.INSTANCE.getNode("com.lanronia.talon.core").getBoolean("SESSION_AUTO_COMMIT_POSTGRESQL", false));
			// The file holds key=value lines, so the saved setting appears as
			// "SESSION_AUTO_COMMIT_POSTGRESQL=true".
			assertTrue(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains("SESSION_AUTO_COMMIT_POSTGRESQL=true"));
		}
		finally
		{
			store.setToDefault("SESSION_AUTO_COMMIT_POSTGRESQL");
			store.save();
		}
		// After the reset and second save, the getter reads false again.
		assertEquals(false, store.getBoolean("SESSION_AUTO_COMMIT_POSTGRESQL"));
	}
}
