package com.lanronia.talon.ui.wizards.sqlproject;

import com.lanronia.common.datasource.logging.ETLog;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.utils.ETTalonCore;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

public class ETNewProjectWizard extends BasicNewProjectResourceWizard
												implements INewWizard	{

	private ETNewProjectWizardPage		page;
	private String						projName;
	private static Log logger  = ETLogFactory.getLog(
			ETTalonUIPlugin.getDefault(),ETNewProjectWizard.class);

	// Dialog Setting constants
	private static final String DIALOG_SETTING_SECTION					= "NewSQLProjectWizard"; //$NON-NLS-1$
	public static final String DIALOG_SETTING_PROJECT_DBMS_PLATFORM	= "DIALOG_SETTING_PROJECT_DBMS_PLATFORM"; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public ETNewProjectWizard() {		
		// Set our own title
		setWindowTitle(ETMessages.ETNewProjectWizard_0);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.INewWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		
		// Set our own title
		setWindowTitle(ETMessages.ETNewProjectWizard_0);
        
		IDialogSettings pluginSettings = ETTalonUIPlugin.getDefault().getDialogSettings();
		IDialogSettings section = pluginSettings.getSection(DIALOG_SETTING_SECTION);
        if (section == null)
        	section = pluginSettings.addNewSection(DIALOG_SETTING_SECTION);

        setDialogSettings(pluginSettings);
		setDefaultPageImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.SQL_PROJECT_LARGE));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard#performFinish()
	 */
	public boolean performFinish() {
		// No licensed platform, no nature to give the project: the licence's answer
		if (ETLicenseManager.getLicensedPlatforms().length == 0) {
			ETLicenseManager.getInvalidLicenseHandler().handleUnavailableFeature();
			return false;
		}
		// Use safe runner so that exceptions are routed to handleException
		SafeRunner.run(new ISafeRunnable() {
			public void run() throws Exception {
				// Create new project using expected project nature on profile
				projName = page.getProjectName();
				String projLoc = page.getProjectLocation();
				String projNature = page.getProjectNature();
				ETTalonCore.createNewProject(projName, projLoc, projNature);
			}

			public void handleException(Throwable exception) {
				// If it is a CoreException, we should display it by the platforms UI manager
				if (exception instanceof CoreException) {
					ErrorDialog.openError(getShell(), ETMessages.ETNewProjectWizardErrorTitle, exception.getMessage(),
                        ((CoreException) exception).getStatus());
				}
				((ETLog) logger).error(MessageFormat.format(ETMessages.ETNewProjectWizard_1, projName), exception, true);
			}
		});
		
        // Check if we have a valid project
        if(!ETTalonCore.getWorkspace().getRoot().getProject(page.getProjectName()).exists())
        	return false;
        
        IDialogSettings section = getDialogSettings().getSection(DIALOG_SETTING_SECTION);
        section.put(DIALOG_SETTING_PROJECT_DBMS_PLATFORM, page.getVendorTypeIndex());
        
		// Project was created
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard#addPages()
	 */
	public void addPages() {
		// Create wizard page that requires a DBMS platform owned by the project
		// to be defined
		page = new ETNewProjectWizardPage();
		addPage(page);
	}
	
	public String getProjectName() {
		return projName;
	}
	
}
