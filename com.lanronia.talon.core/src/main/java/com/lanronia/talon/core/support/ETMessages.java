package com.lanronia.talon.core.support;

import org.eclipse.osgi.util.NLS;

public class ETMessages extends NLS
{
	private static final String BUNDLE_NAME = "com.lanronia.talon.core.support.ETMessages"; //$NON-NLS-1$

	public static String ETResourceManager_0;
	public static String ETResourceManager_7;

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ETMessages.class);
	}

	private ETMessages()
	{}
}
