package com.lanronia.common.datasource.core.support;

import com.lanronia.dbconnection.EnumServerType;

/**
 * A registered datasource.
 */
public interface IETDatasource
{
	/**
	 * @return the id the core finds the datasource and its content provider by
	 */
	public String getUniqueIdentifier();

	public String getAlias();

	public EnumServerType getServerType();

	public String getUsername();

	/**
	 * @return "alias (platform version)"
	 */
	public String getDisplayText();

	/**
	 * @return the catalog (database) a connection to the datasource starts in
	 */
	public String getGoodCatalog();

	/**
	 * @return the com.lanronia.dbconnection.ServerIdentifier
	 */
	public Object getData();
}
