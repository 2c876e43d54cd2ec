package com.lanronia.talon.core;

import java.util.List;

import com.lanronia.talon.core.cachemanager.IETCacheManager;
import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.talon.core.contrib.IETSQLFilterManagerDelegate;
import com.lanronia.talon.core.utils.ETTalonCore;

/**
 * The parts other plugins contribute to the core through its extension points cacheManager, datasourceExplorer and
 * sqlFilterManager; each may be absent.
 */
public final class ETTalonContributorsProvider
{
	private static final ETTalonContributorsProvider INSTANCE = new ETTalonContributorsProvider();

	private IETCacheManager cacheManager;
	private IETDatasourceExplorerContrib datasourceExplorer;
	private IETSQLFilterManagerDelegate sqlFilterManager;
	/**
	 * Set before the lookups, so a lookup that throws is not retried and the fields stay null.
	 */
	private boolean read;

	private ETTalonContributorsProvider()
	{}

	public static ETTalonContributorsProvider getContributorsProvider()
	{
		return INSTANCE;
	}

	/**
	 * The lock makes the lookups run once, and getters see the fields they set.
	 */
	private synchronized void read()
	{
		if (read)
			return;
		read = true;
		cacheManager = first(ETTalonCore.retrieveExtensionPoints(ETTalonCorePlugin.getPluginID() + ".cacheManager", //$NON-NLS-1$
				IETCacheManager.class));
		datasourceExplorer = first(ETTalonCore.retrieveExtensionPoints(ETTalonCorePlugin.getPluginID()
				+ ".datasourceExplorer", IETDatasourceExplorerContrib.class)); //$NON-NLS-1$
		sqlFilterManager = first(ETTalonCore.retrieveExtensionPoints(ETTalonCorePlugin.getPluginID() + ".sqlFilterManager", //$NON-NLS-1$
				IETSQLFilterManagerDelegate.class));
	}

	/**
	 * Only the first contribution counts; none gives null.
	 */
	private static <T> T first(List<T> list)
	{
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return the cache manager, or null
	 */
	public IETCacheManager getCacheManager()
	{
		read();
		return cacheManager;
	}

	/**
	 * @return the Datasource Explorer, or null
	 */
	public IETDatasourceExplorerContrib getDatasourceExplorer()
	{
		read();
		return datasourceExplorer;
	}

	/**
	 * @return the SQL filter manager, or null
	 */
	public IETSQLFilterManagerDelegate getSQLFilterManager()
	{
		read();
		return sqlFilterManager;
	}
}
