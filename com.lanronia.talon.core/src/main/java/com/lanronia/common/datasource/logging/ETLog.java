/*
 * Adapts the commons-logging Log interface to the Eclipse platform log, sending every enabled
 * message through one private log method. Each message is prefixed with the logging class's name,
 * and the bundle comes from the plugin, or from the class when no plugin was given. When no bundle
 * is found or the platform is not running, the text and stack trace go to standard error instead.
 * Trace, debug and info map to INFO severity, and fatal maps to ERROR.
 */
package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * A commons-logging Log over the Eclipse log of a plugin. Warnings and errors go to the Eclipse log; debug, trace and info
 * only when the system property "talon.debug" is set.
 */
public class ETLog implements Log
{
	/**
	 * Read once when the class loads, so setting the property after that has no effect.
	 */
	private static final boolean DEBUG = Boolean.getBoolean("talon.debug"); //$NON-NLS-1$

	private final Plugin plugin;
	private final Class<?> clazz;

	public ETLog(Plugin plugin, Class<?> clazz)
	{
		this.plugin = plugin;
		this.clazz = clazz;
	}

	private void log(int severity, Object message, Throwable t)
	{
		Bundle bundle = plugin != null ? plugin.getBundle() : FrameworkUtil.getBundle(clazz);
		String text = clazz.getName() + ": " + message; //$NON-NLS-1$
		// Without a bundle or a running platform no Status can be logged, so the text and stack
		// trace are printed to standard error.
		if (bundle == null || !Platform.isRunning())
		{
			System.err.println(text);
			if (t != null)
				t.printStackTrace();
			return;
		}
		ILog log = Platform.getLog(bundle);
		log.log(new Status(severity, bundle.getSymbolicName(), text, t));
	}

	/**
	 * Logs an error; the callers that pass showUser show their own dialog, so the error is logged here.
	 */
	public void error(Object message, Throwable t, boolean showUser)
	{
		error(message, t);
	}

	public boolean isDebugEnabled()
	{
		return DEBUG;
	}

	public boolean isErrorEnabled()
	{
		return true;
	}

	public boolean isFatalEnabled()
	{
		return true;
	}

	public boolean isInfoEnabled()
	{
		return DEBUG;
	}

	public boolean isTraceEnabled()
	{
		return DEBUG;
	}

	public boolean isWarnEnabled()
	{
		return true;
	}

	public void trace(Object message)
	{
		trace(message, null);
	}

	public void trace(Object message, Throwable t)
	{
		if (DEBUG)
			log(IStatus.INFO, message, t);
	}

	public void debug(Object message)
	{
		debug(message, null);
	}

	public void debug(Object message, Throwable t)
	{
		if (DEBUG)
			log(IStatus.INFO, message, t);
	}

	public void info(Object message)
	{
		info(message, null);
	}

	public void info(Object message, Throwable t)
	{
		if (DEBUG)
			log(IStatus.INFO, message, t);
	}

	public void warn(Object message)
	{
		warn(message, null);
	}

	public void warn(Object message, Throwable t)
	{
		// Warnings are logged whether or not talon.debug is set, matching isWarnEnabled, which
		// always returns true.
		log(IStatus.WARNING, message, t);
	}

	public void error(Object message)
	{
		error(message, null);
	}

	public void error(Object message, Throwable t)
	{
		log(IStatus.ERROR, message, t);
	}

	public void fatal(Object message)
	{
		fatal(message, null);
	}

	public void fatal(Object message, Throwable t)
	{
		// An Eclipse status has no fatal level, so fatal is logged at ERROR, the same as error.
		log(IStatus.ERROR, message, t);
	}
}
