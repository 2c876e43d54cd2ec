package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Plugin;

/**
 * Hands out the loggers of the plugins. The plugin may be null (static initializers run before activation): the log then
 * goes to the bundle of the class.
 */
public final class ETLogFactory
{
	private ETLogFactory()
	{}

	public static Log getLog(Plugin plugin, Class<?> clazz)
	{
		return new ETLog(plugin, clazz);
	}
}
