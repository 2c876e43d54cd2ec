/*
 * Sets up the new-project-with-file wizard page for SQL files. It fixes the file extension to
 * .sql, takes its title and description from the localized messages, and keeps a data source ID
 * and server type handed in by the wizard. The stored data source ID decides the project nature,
 * so setDefaultDatasourceID must be called before getProjectNature for a data source to count.
 */
package com.lanronia.talon.ui.wizards.sqlfile;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.utils.ETTalonCore;

/**
 * Wizard page for creating a new project together with an sql file.
 */
@SuppressWarnings("restriction")
public class ETNewProjectWithSQLFileWizardPage extends ETNewProjectWithFileWizardPage
	implements IETNewSQLFileWizardPage
{
	/**
	 * Null until setDefaultDatasourceID is called; while it is null, getProjectNature falls back
	 * to the parent's nature.
	 */
	private String defaultDataSourceID;
	protected EnumServerType serverType;
		
	private static final String PAGE_NAME = "ETNewProjectWithSQLFileWizardPage"; //$NON-NLS-1$
	
	public ETNewProjectWithSQLFileWizardPage()
	{
		this(PAGE_NAME);
		fileExtension = ".sql"; //$NON-NLS-1$
	}

	public ETNewProjectWithSQLFileWizardPage(String pageName)
	{
		super(pageName);
		setTitle(ETMessages.ETNewProjectWithFileWizardPage_1); //$NON-NLS-1$
		setDescription(ETMessages.ETNewProjectWithFileWizardPage_2); //$NON-NLS-1$
		fileExtension = ".sql"; //$NON-NLS-1$
	}
	
	@Override
	public void setDefaultDatasourceID(String dataSourceID)
	{
		defaultDataSourceID = dataSourceID;
	}
	
	@Override
	public String getDatasourceID()
	{
		return defaultDataSourceID;
	}
	
	@Override
	public String getProjectNature()
	{
		String datasourceID = getDatasourceID();
		if(datasourceID != null)
		{
			// Looks the ID up in the configuration manager and builds the nature from that data
			// source's server type class name, so the ID must match a configured data source.
			return ETTalonCore.createNature(ETConfigurationManager
				.getDatasourcebyID(datasourceID).getServerType().getClassName());
		}
		return super.getProjectNature();
	}
	
	@Override
	public void setServerType(EnumServerType serverType)
	{
		this.serverType = serverType;
	}
}
