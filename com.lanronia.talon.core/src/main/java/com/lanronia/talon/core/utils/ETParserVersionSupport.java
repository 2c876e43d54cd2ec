/*
 * Chooses the parser dialect from a datasource's server type. A null datasource, a null type or
 * any type not tested here falls back to GENERIC.
 */
package com.lanronia.talon.core.utils;

import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;

/**
 * The SQL dialect to parse a datasource's SQL with.
 */
public final class ETParserVersionSupport
{
	private ETParserVersionSupport()
	{}

	public static EnumParserVersion getParserVersionByDatasource(IETDatasource datasource)
	{
		// A null datasource becomes a null server type, which reaches the GENERIC fallback.
		return getDefaultParser(datasource == null ? null : datasource.getServerType());
	}

	public static EnumParserVersion getDefaultParser(EnumServerType serverType)
	{
		if (serverType == EnumServerType.POSTGRESQL)
			return EnumParserVersion.POSTGRESQL;
		if (serverType == EnumServerType.MYSQL)
			return EnumParserVersion.MYSQL;
		if (serverType == EnumServerType.ORACLE)
			return EnumParserVersion.ORACLE;
		// Two server types share one dialect: OS390 is parsed as DB2.
		if (serverType == EnumServerType.DB2 || serverType == EnumServerType.OS390)
			return EnumParserVersion.DB2;
		if (serverType == EnumServerType.SQLSERVER)
			return EnumParserVersion.SQLSERVER;
		if (serverType == EnumServerType.SYBASE)
			return EnumParserVersion.SYBASE;
		return EnumParserVersion.GENERIC;
	}
}
