/*
 * Limits an object search to one datasource, so a filter provider's createFilter sees exactly one
 * server.
 */
package com.lanronia.talon.core.objectlookup;

import com.lanronia.common.datasource.core.support.IETDatasource;

/**
 * A search on one datasource.
 */
public class ETSingleDatasourceDatabaseSearchScope implements IDatabaseSearchScope
{
	private final IETDatasource datasource;

	public ETSingleDatasourceDatabaseSearchScope(IETDatasource datasource)
	{
		this.datasource = datasource;
	}

	public IETDatasource[] getDatasources()
	{
		// A new one-element array is built on each call, so a caller that changes it leaves the
		// scope intact.
		return new IETDatasource[] { datasource };
	}
}
