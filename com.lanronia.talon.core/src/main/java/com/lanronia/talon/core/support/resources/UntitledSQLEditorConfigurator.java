package com.lanronia.talon.core.support.resources;

import com.lanronia.talon.core.support.ETConfigurationManager;

/**
 * Binds an untitled SQL editor, by its input id, to a datasource.
 */
public class UntitledSQLEditorConfigurator
{
	/**
	 * @param element the binding; null leaves the editor unbound
	 */
	public void configure(String editorID, SQLEditorConfigElement element)
	{
		ETConfigurationManager.getSQLEditorConfigModel().put(editorID, element);
	}

	/**
	 * Binds the editor to the last used datasource.
	 */
	public void configure(String editorID)
	{
		String datasourceID = ETConfigurationManager.getSQLEditorConfigModel().getLastUsedDatasourceID();
		configure(editorID, datasourceID == null ? null
				: new SQLEditorConfigElement(datasourceID, ETConfigurationManager.getGoodCatalogForDatasource(datasourceID)));
	}

	public void unconfigure(String editorID)
	{
		ETConfigurationManager.getSQLEditorConfigModel().put(editorID, null);
	}
}
