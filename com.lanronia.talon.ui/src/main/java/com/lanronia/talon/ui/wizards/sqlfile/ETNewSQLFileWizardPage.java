/*
 * Sets up the general new-SQL-file wizard page. It passes the workbench selection to the parent
 * page, sets a localized description and the sql extension, and keeps a data source ID and server
 * type supplied by the wizard. When the parent builds its advanced controls, this page attaches a
 * context help ID and applies the dialog font.
 */
package com.lanronia.talon.ui.wizards.sqlfile;

import com.lanronia.dbconnection.EnumServerType;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page for creating general sql file.
 */
@SuppressWarnings("restriction")
public class ETNewSQLFileWizardPage extends ETNewFileWizardPage implements IETNewSQLFileWizardPage
{
	private static final String PAGE_NAME = "ETNewSQLFileWizardPage"; //$NON-NLS-1$
	/**
	 * Stays null until setDefaultDatasourceID is called; getDatasourceID returns it as stored.
	 */
	private String defaultDataSourceID;
	protected EnumServerType serverType;
		
	public ETNewSQLFileWizardPage(IStructuredSelection selection)
	{
		super(PAGE_NAME, selection);
		setDescription(ETMessages.ETNewSQLFileWizardPage_1); //$NON-NLS-1$
		// Given without a leading dot, unlike the fileExtension field set directly on the project
		// page.
		setFileExtension("sql"); //$NON-NLS-1$
	}
	
	@Override
	protected void createAdvancedControls(Composite parent)
	{
		// Registers the help context ID on the parent composite, so context help requested in this
		// area opens the topic under that ID.
		PlatformUI.getWorkbench().getHelpSystem()
			.setHelp(parent, "com.lanronia.talon.help.new_sql_file_wizard_page"); //$NON-NLS-1$
		// Applies the dialog font to parent and its children so these controls match the rest of
		// the dialog.
		Dialog.applyDialogFont(parent);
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
	public void setServerType(EnumServerType serverType)
	{
		this.serverType = serverType;
	}
}
