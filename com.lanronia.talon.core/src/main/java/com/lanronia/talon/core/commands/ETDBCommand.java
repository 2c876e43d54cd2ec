package com.lanronia.talon.core.commands;

import java.util.Properties;

import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;

/**
 * A command on a datasource, with properties.
 */
public abstract class ETDBCommand
{
	private String datasourceID;
	private Properties properties = new Properties();

	public void setDatasourceID(String datasourceID)
	{
		this.datasourceID = datasourceID;
	}

	public String getDatasourceID()
	{
		return datasourceID;
	}

	public void setProperties(Properties properties)
	{
		this.properties = properties != null ? properties : new Properties();
	}

	public Properties getProperties()
	{
		return properties;
	}

	/**
	 * @return the content provider of the datasource, or null when it is not a database one
	 */
	public IETDBContentProvider getProvider()
	{
		IETContentProvider cp = ETConfigurationManager.getContentProviderforDatasource(datasourceID);
		return cp instanceof IETDBContentProvider ? (IETDBContentProvider) cp : null;
	}

	public abstract void execute();

	public void cancel()
	{}
}
