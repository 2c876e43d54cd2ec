package com.lanronia.talon.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The core plugin: datasources, connections, the object catalog and the SQL engines the UI uses.
 */
public class ETTalonCorePlugin extends Plugin
{
	// The plugin ID
	public static final String PLUGIN_ID = "com.lanronia.talon.core"; //$NON-NLS-1$

	// The shared instance.
	private static ETTalonCorePlugin plugin;

	public ETTalonCorePlugin()
	{
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static ETTalonCorePlugin getDefault()
	{
		return plugin;
	}

	public static String getPluginID()
	{
		return PLUGIN_ID;
	}

	/**
	 * @see Plugin#stop(BundleContext)
	 */
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}
}
