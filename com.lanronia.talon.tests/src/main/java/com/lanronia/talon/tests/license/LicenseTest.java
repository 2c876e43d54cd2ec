/*
 * Checks that no platform or product is licensed and that the handler reached through
 * ETLicenseManager is the UI's InvalidLicenseHandler. A DialogCatcher is started before the
 * handler is called, because the handler opens a dialog titled with the application name that must
 * be caught and closed.
 */
package com.lanronia.talon.tests.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.license.IInvalidLicenseHandler;
import com.lanronia.talon.tests.explorer.DialogCatcher;
import com.lanronia.talon.ui.license.InvalidLicenseHandler;
import com.lanronia.talon.ui.license.Messages;

/**
 * The licence: nothing is licensed, and the refusal the user sees is the UI's InvalidLicenseHandler (contributed through
 * the core's extension point invalidLicenseHandler).
 */
public class LicenseTest
{
	@Test
	public void nothingLicensedAndRefusalShown() throws Exception
	{
		assertEquals(0, ETLicenseManager.getLicensedPlatforms().length);
		assertEquals(0, ETLicenseManager.getActivatedProductsInfo().length);
		// Both the explain plan feature and the platform itself must be unlicensed for PostgreSQL
		// and MySQL.
		for (EnumServerType platform : new EnumServerType[] { EnumServerType.POSTGRESQL, EnumServerType.MYSQL })
		{
			assertFalse(ETLicenseManager.isExplainPlanLicensed(platform));
			assertFalse(ETLicenseManager.isPlatformLicensed(platform));
		}
		IInvalidLicenseHandler handler = ETLicenseManager.getInvalidLicenseHandler();
		assertTrue(String.valueOf(handler), handler instanceof InvalidLicenseHandler);

		DialogCatcher dialog = DialogCatcher.start(ETLicenseManager.getTalonApplicationName());
		handler.handleUnavailableFeature();
		String text = dialog.await();
		assertNotNull("no licence dialog", text);
		// The caught dialog text must include the handler's own message.
		assertTrue(text, text.contains(Messages.InvalidLicenseHandler_1));
	}
}
