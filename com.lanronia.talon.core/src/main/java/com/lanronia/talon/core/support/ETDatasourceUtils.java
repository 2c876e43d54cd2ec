package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;

/**
 * Texts of datasources.
 */
public final class ETDatasourceUtils
{
	private ETDatasourceUtils()
	{}

	/**
	 * @return "alias (platform version)", the version when it is known
	 */
	public static String getDatasourceAliasTypeVersion(IETDatasource datasource)
	{
		ServerIdentifier server = (ServerIdentifier) datasource.getData();
		String type = datasource.getServerType() != null ? datasource.getServerType().getName() : ""; //$NON-NLS-1$
		if (server.getServerVersion() != null)
			type = type + " " + server.getServerVersion(); //$NON-NLS-1$
		return datasource.getAlias() + " (" + type + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
