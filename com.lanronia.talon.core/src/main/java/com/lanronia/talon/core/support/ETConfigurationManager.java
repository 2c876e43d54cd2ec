package com.lanronia.talon.core.support;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Preferences;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.talon.commons.support.ETConfigManager;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.contentproviders.ETDBContentProvider;
import com.lanronia.talon.core.support.resources.SQLEditorConfigModel;

/**
 * The configuration of the core: the registered datasources, read from the settings file, their content providers, the
 * datasource selected in the Datasource Explorer, the SQL editors' bindings and the preferences.
 * <p>
 * The settings file is config/datasources.xml of this plugin, or the file the system property talon.datasources names.
 */
public final class ETConfigurationManager
{
	public static final String DATASOURCES_PROPERTY = "talon.datasources"; //$NON-NLS-1$

	private static final String DIGESTER_FILE = "com/lanronia/talon/core/config/datasourcesDigester.xml"; //$NON-NLS-1$
	private static final String CONFIG_FILE = "com/lanronia/talon/core/config/datasources.xml"; //$NON-NLS-1$

	private static ServerManager serverManager;
	private static Map<String, IETDatasource> datasources;
	private static final Map<String, IETContentProvider> contentProviders = new HashMap<String, IETContentProvider>();
	private static final SQLEditorConfigModel sqlEditorConfigModel = new SQLEditorConfigModel();
	private static String selectedDataSourceID;

	private ETConfigurationManager()
	{}

	public static synchronized ServerManager getServerManager()
	{
		if (serverManager == null)
		{
			ClassLoader cl = ETConfigurationManager.class.getClassLoader();
			String file = System.getProperty(DATASOURCES_PROPERTY);
			ServerFolder root = (ServerFolder) (file != null && file.length() > 0
					? ETConfigManager.digestXMLFile(cl, DIGESTER_FILE, new File(file))
					: ETConfigManager.digestInternalXMLFile(cl, DIGESTER_FILE, CONFIG_FILE));
			serverManager = new ServerManager(root);
		}
		return serverManager;
	}

	private static synchronized Map<String, IETDatasource> datasources()
	{
		if (datasources == null)
		{
			datasources = new LinkedHashMap<String, IETDatasource>();
			for (ServerIdentifier sid : getServerManager().getServers())
			{
				IETDatasource ds = new ETDatasource(sid);
				datasources.put(ds.getUniqueIdentifier(), ds);
			}
		}
		return datasources;
	}

	public static IETDatasource[] getDatasources()
	{
		return datasources().values().toArray(new IETDatasource[0]);
	}

	/**
	 * @return the datasource, or null
	 */
	public static IETDatasource getDatasourcebyID(String datasourceID)
	{
		return datasourceID == null ? null : datasources().get(datasourceID);
	}

	/**
	 * @return the content provider of the datasource (one per datasource), or null for an unknown id
	 */
	public static synchronized IETContentProvider getContentProviderforDatasource(String datasourceID)
	{
		IETDatasource ds = getDatasourcebyID(datasourceID);
		if (ds == null)
			return null;
		IETContentProvider cp = contentProviders.get(datasourceID);
		if (cp == null)
		{
			cp = new ETDBContentProvider(ds);
			contentProviders.put(datasourceID, cp);
		}
		return cp;
	}

	/**
	 * @return the content provider of the selected datasource, or null
	 */
	public static IETContentProvider getCurrentContentProvider()
	{
		return getContentProviderforDatasource(selectedDataSourceID);
	}

	/**
	 * @return the datasource selected in the Datasource Explorer, or null
	 */
	public static String getSelectedDataSourceID()
	{
		return selectedDataSourceID;
	}

	public static void setSelectedDataSourceID(String datasourceID)
	{
		selectedDataSourceID = datasourceID;
	}

	/**
	 * @return the catalog a connection of the datasource starts in, or null
	 */
	public static String getGoodCatalogForDatasource(String datasourceID)
	{
		IETDatasource ds = getDatasourcebyID(datasourceID);
		return ds == null ? null : ds.getGoodCatalog();
	}

	/**
	 * @return the platforms of the registered datasources
	 */
	public static EnumServerType[] getRegisteredPlatforms()
	{
		List<EnumServerType> platforms = new ArrayList<EnumServerType>();
		for (IETDatasource ds : getDatasources())
		{
			if (!platforms.contains(ds.getServerType()))
				platforms.add(ds.getServerType());
		}
		return platforms.toArray(new EnumServerType[0]);
	}

	/**
	 * @return the preferences of the core plugin
	 */
	@SuppressWarnings("deprecation")
	public static Preferences getPreferences()
	{
		return ETTalonCorePlugin.getDefault().getPluginPreferences();
	}

	public static SQLEditorConfigModel getSQLEditorConfigModel()
	{
		return sqlEditorConfigModel;
	}
}
