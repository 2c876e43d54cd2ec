/*
 * Adapts a ServerIdentifier to IETDatasource, and every getter reads from the server. The alias
 * serves as both unique identifier and alias, so ETConfigurationManager keys its datasources by
 * alias.
 */
package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;

/**
 * A registered datasource over its server. Its unique identifier is the server's alias.
 */
public class ETDatasource implements IETDatasource
{
	private final ServerIdentifier server;

	/**
	 * @param server a ServerIdentifier
	 */
	public ETDatasource(Object server)
	{
		// The argument is cast here, so anything other than a ServerIdentifier fails with a
		// ClassCastException at construction.
		this.server = (ServerIdentifier) server;
	}

	public String getUniqueIdentifier()
	{
		return server.getAlias();
	}

	public String getAlias()
	{
		return server.getAlias();
	}

	public EnumServerType getServerType()
	{
		return server.getServerType();
	}

	public String getUsername()
	{
		return server.getUsername();
	}

	public String getDisplayText()
	{
		// Gives "alias (type version)", and leaves the version out when the server does not know
		// it.
		return ETDatasourceUtils.getDatasourceAliasTypeVersion(this);
	}

	public String getGoodCatalog()
	{
		return server.getCatalog();
	}

	public Object getData()
	{
		return server;
	}

	public boolean equals(Object obj)
	{
		// Compares the servers by reference, so two datasources over distinct but equal
		// ServerIdentifier objects are not equal.
		return obj instanceof ETDatasource && ((ETDatasource) obj).server == server;
	}

	public int hashCode()
	{
		return server.hashCode();
	}

	public String toString()
	{
		return getAlias();
	}
}
