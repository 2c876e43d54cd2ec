package com.lanronia.talon.core.license;

import java.util.List;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.utils.ETTalonCore;

/**
 * The licence of the product. There is no licence: nothing is licensed and no product is activated.
 */
public final class ETLicenseManager
{
	private static final String APPLICATION_NAME = "Talon"; //$NON-NLS-1$

	private ETLicenseManager()
	{}

	public static String getTalonApplicationName()
	{
		return APPLICATION_NAME;
	}

	/**
	 * @return the activated products: none
	 */
	public static IETProductInfo[] getActivatedProductsInfo()
	{
		return new IETProductInfo[0];
	}

	/**
	 * @return the platforms the licence covers: none
	 */
	public static EnumServerType[] getLicensedPlatforms()
	{
		return new EnumServerType[0];
	}

	public static boolean isPlatformLicensed(EnumServerType platform)
	{
		return false;
	}

	/**
	 * @return whether the licence supports the platform: no platform without a licence
	 */
	public static boolean isPlatformSupported(EnumServerType platform)
	{
		return false;
	}

	/**
	 * @return whether the product has explain plan at all; it does, behind the licence
	 */
	public static boolean isExplainPlanSupported()
	{
		return true;
	}

	public static boolean isExplainPlanLicensed(EnumServerType platform)
	{
		return false;
	}

	/**
	 * @return the handler the UI contributes
	 * @throws IllegalStateException when none is contributed
	 */
	public static IInvalidLicenseHandler getInvalidLicenseHandler()
	{
		List<IInvalidLicenseHandler> handlers = ETTalonCore.retrieveExtensionPoints(ETTalonCorePlugin.getPluginID()
				+ ".invalidLicenseHandler", IInvalidLicenseHandler.class); //$NON-NLS-1$
		if (handlers.isEmpty())
			throw new IllegalStateException("no invalid licence handler is contributed"); //$NON-NLS-1$
		return handlers.get(0);
	}
}
