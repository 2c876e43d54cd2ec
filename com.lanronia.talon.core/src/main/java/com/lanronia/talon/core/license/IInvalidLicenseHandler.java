package com.lanronia.talon.core.license;

import com.lanronia.dbconnection.EnumServerType;

/**
 * Tells the user what the licence does not allow. The UI contributes it through the extension point
 * com.lanronia.talon.core.invalidLicenseHandler.
 */
public interface IInvalidLicenseHandler
{
	public void handleUnsupportedFeature(EnumServerType platform);

	public void handleUnavailableFeature();

	public void handleLicenseLimitation(int type, String message);

	public void redirectToOnlineStore();
}
