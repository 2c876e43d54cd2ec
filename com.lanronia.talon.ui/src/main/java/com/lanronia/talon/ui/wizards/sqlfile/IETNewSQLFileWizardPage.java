package com.lanronia.talon.ui.wizards.sqlfile;

import com.lanronia.dbconnection.EnumServerType;

/**
 * Interface defining the application's Add SQL File wizard page contract.
 */
public interface IETNewSQLFileWizardPage extends IETNewFileWizardPage
{
	public void setDefaultDatasourceID(String dataSourceID);
	
	public String getDatasourceID();
	
	public void setServerType(EnumServerType serverType);
}
