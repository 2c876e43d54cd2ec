/*
 * Wizard that creates a SQL file and then runs an extract job that writes into it. Callers must
 * use the four-argument init: it builds the ETExtractJob from the action and its selection, and
 * binds the "ExtractOptions" section of the plugin's dialog settings. addPages picks a project
 * page or a file page, then fills in the datasource, server type and file name from the job's
 * selection. performFinish lets the base wizard finish first, copies four boolean options into the
 * action, creates the folder and file, attaches the datasource and schedules the job.
 */
package com.lanronia.talon.ui.wizards.sqlfile.extract;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.talon.core.utils.ETTalonCore;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETExtractSourceAction;
import com.lanronia.talon.ui.util.DBActionUtil;
import com.lanronia.talon.ui.wizards.sqlfile.NewSQLFileWizard;

import org.apache.commons.logging.Log;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * This wizard is called with parameters like
 * current action selection and the action itself.
 *
 * It creates parameterized Extract SQL job
 * to handle file "save".
 */
public class ETExtractSQLFileWizard extends NewSQLFileWizard  {

private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETExtractSQLFileWizard.class);

	/**
	 * Name of the dialog settings section shared by this wizard and its pages, where the extract
	 * options are loaded and saved.
	 */
	public static final String EXTRACT_OPTIONS = "ExtractOptions";
	//extract job implementation
	protected ETExtractJob extractJob;
	
	/**
	 * The job has to exist before addPages, suggestedDatasourceAlias or performFinish runs,
	 * because each of them reads extractJob.
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection, Action tbAction, IETActionSelection actionSelection) {
		//create extract job
		extractJob = new ETExtractJob(tbAction, actionSelection);
		super.init(workbench, currentSelection);
		IDialogSettings settings = ETTalonUIPlugin.getDefault().getDialogSettings();
		IDialogSettings wizardSettings = settings.getSection(EXTRACT_OPTIONS);
		// The section is created the first time the wizard runs, so settings lookups later always
		// have a section to read.
		if (wizardSettings == null){
			wizardSettings = settings.addNewSection(EXTRACT_OPTIONS);
		}
		setDialogSettings(wizardSettings);
		setWindowTitle(ETMessages.ETExtractNewSQLFileWizardPage_0);
	}

	protected String suggestedDatasourceAlias(){
		return extractJob.actionSelection.getProvider().getAlias();
	}
	/**
	 * @see NewFileWizard.init(IWorkbench, IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection currentSelection){
		// The plain init cannot build the extract job, so calling it fails at once.
		throw new RuntimeException("Use the overloaded init method");
	}

	/**
	 * Adds a new project page if there are no projects in the workspace,
	 * otherwise a new SQL file page with the first opened project selected.
	 */
	@Override
	public void addPages(){
		if(noProjects){
			page = new ETExtractNewProjectWithFileWizardPage();
		} else {
			IStructuredSelection selection = null;
		
			if(noProjects){
				selection = new StructuredSelection();
			} else {
				//set selection 
				IProject[] projects = ETTalonCore.getOpenedProjects(ETTalonCore.getWorkspace().getRoot());
				// Uses the first opened project as the initial container; this needs at least one
				// opened project when noProjects is false.
				IProject selectedProject = projects[0];
				selection = new StructuredSelection((new Object[] {selectedProject}));
			}
			page = new ETExtractNewSQLFileWizardPage(selection);
		}
		page.setDefaultDatasourceID(extractJob.actionSelection.getProvider().getUniqueIdentifier());
		page.setServerType(extractJob.actionSelection.getProvider().getDatasource().getServerType());
		String name = extractJob.getFirstObjectName();
		// Trims surrounding spaces from the object name, for example " EMP " becomes "EMP", and
		// leaves null as null.
		name = (name != null ? name.trim() : null);
		page.setFileName(name);
		addPage(page);
	}
	
	/**
	 * Do all you need to do with the file that was created
	 * by super.performFinish().
	 */
	@Override
	public boolean performFinish(){
		// The base wizard's finish must succeed first; if it returns false, no folders, files or
		// job are created.
		if (! super.performFinish()) {
			return false;
		}
		ETExtractSourceAction action = extractJob.getAction();
		IDialogSettings settings = getDialogSettings();
		// IDialogSettings.getBoolean reads a missing key as false, so options never saved are
		// passed to the action as false.
		action.addOption("ScriptDependencies",settings.getBoolean("ScriptDependencies"));
		action.addOption("ScriptUse",settings.getBoolean("ScriptUse"));
		action.addOption("ScriptStorage",settings.getBoolean("ScriptStorage"));
		action.addOption("ScriptDrop",settings.getBoolean("ScriptDrop"));
		
		try {
			// Drops the file name from the full path, leaving the folder that must exist before
			// the file is created in it.
			IPath folderPath = getFile().getFullPath().removeLastSegments(1);
			ETTalonCore.createFolder(folderPath);
			ETTalonCore.createFile(folderPath, this.getFile().getName());
			
			attachSelectionDatasource(super.getFile());
			extractJob.setExtractTargetFile(super.getFile());
			extractJob.schedule();
		} catch (CoreException e) {
			super.displayError(e);
		}
		return true;
	}
	
	/**
	 * Links the new file to the datasource behind the extract selection.
	 */
	private void attachSelectionDatasource(IFile file){
		DBActionUtil.attachDatasourceSelection(file, extractJob.actionSelection);
	}
	
}
