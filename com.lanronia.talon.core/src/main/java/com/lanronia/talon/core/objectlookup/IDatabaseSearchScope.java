package com.lanronia.talon.core.objectlookup;

import com.lanronia.common.datasource.core.support.IETDatasource;

/**
 * The datasources an object search runs on.
 */
public interface IDatabaseSearchScope
{
	public IETDatasource[] getDatasources();
}
