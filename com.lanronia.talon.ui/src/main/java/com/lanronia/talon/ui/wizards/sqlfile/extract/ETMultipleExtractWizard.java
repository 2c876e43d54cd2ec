/*
 * Collects extract options and a target folder (or a new project when none is open), creates one
 * workspace file per selected database object, and hands those files and the saved options to an
 * extract job that it schedules. init must run first: it builds the job, records whether any
 * project is open and binds the "ExtractOptions" settings section. addPages picks the single page
 * type from that flag, and performFinish casts the page back using the same flag. The saving flag,
 * set during performFinish, makes performCancel refuse to cancel.
 */
package com.lanronia.talon.ui.wizards.sqlfile.extract;

import com.lanronia.common.datasource.logging.ETLog;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.utils.ETTalonCore;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETExtractSourceAction;
import com.lanronia.talon.ui.util.DBActionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for extracting objects into a project, one file per object
 * 
 * 
 */
public class ETMultipleExtractWizard extends Wizard {
	/**
	 * handleException casts this to ETLog to use its three-argument error call, so the factory
	 * must return that type.
	 */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),
			ETMultipleExtractWizard.class);

	/**
	 * Created in init; addPages, suggestedDatasourceAlias and performFinish all read its
	 * actionSelection, so calling them before init throws NullPointerException.
	 */
	private ETMultipleFileExtractJob extractJob;

	// Wizard has:
	// - no projects: create project page and extract options page
	// - has projects: extract options page
	private IWizardPage page;

	// Is there no projects?
	protected boolean noProjects = false;

	// Is the wizard currently saving?
	protected boolean saving = false;

	public ETMultipleExtractWizard() {
	}

	/**
	 * Available to be called by callers
	 * 
	 * @param workbench
	 * @param currentSelection
	 * @param tbAction
	 * @param actionSelection
	 */
	public void init(IWorkbench workbench,
			IStructuredSelection currentSelection, Action tbAction,
			IETActionSelection actionSelection) {

		// Init job
		extractJob = new ETMultipleFileExtractJob(tbAction, actionSelection);

		// Are we cool? Any project opened?
		if (ETTalonCore.getOpenedProjects(ETTalonCore.getWorkspace().getRoot()).length == 0) {
			// Only ever set to true here and never reset, so it reflects the workspace as it was
			// when init ran.
			noProjects = true;
		}

		// Init the option wizard page with settings
		IDialogSettings masterSettings = ETTalonUIPlugin.getDefault()
				.getDialogSettings();
		// Reusing the section keeps the chosen options across wizard runs; it is created only the
		// first time.
		IDialogSettings settings = masterSettings.getSection("ExtractOptions");
		if (settings == null) {
			settings = masterSettings.addNewSection("ExtractOptions");
		}
		setDialogSettings(settings);

		// Name the stuff
		setWindowTitle(ETMessages.ETExtractNewSQLFileWizardPage_0);
	}

	/**
	 * Adds pages to the wizard to use
	 */
	@Override
	public void addPages() {
		if (noProjects) {
			// Project pages
			ETMultipleExtractNewProjectWizardPage page = new ETMultipleExtractNewProjectWizardPage();
			// The page passes the server type on when loading its options, so it must be set
			// before the page builds its controls.
			page.setServerType(extractJob.actionSelection.getProvider()
					.getDatasource().getServerType());
			this.page = page;

		} else {
			// Existing projects
			ETMultipleExtractWizardPage page = new ETMultipleExtractWizardPage();
			page.setServerType(extractJob.actionSelection.getProvider()
					.getDatasource().getServerType());
			this.page = page;
		}

		// The wizard holds exactly this one page, and performFinish casts it according to
		// noProjects.
		addPage(this.page);
	}

	protected String suggestedDatasourceAlias() {
		return extractJob.actionSelection.getProvider().getAlias();
	}

	/**
	 * Not to be used
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		// The standard init cannot supply the action and selection the extract job needs.
		throw new RuntimeException("Use the overloaded init method");
	};

	/**
	 * Begin the extract
	 */
	@Override
	public boolean performFinish() {
		// Inform later
		saving = true;

		// Update buttons
		IWizardContainer container = getContainer();
		// There is no container until the wizard is placed in a dialog.
		if (container != null) {
			container.updateButtons();
		}

		// SafeRunner routes any exception from run to handleException, so performFinish still
		// returns true and the wizard closes even when extraction setup fails.
		SafeRunner.run(new ISafeRunnable() {
			// Kept as fields so handleException can name the project or the last file attempted.
			private String projectName = null;
			private String fileName = null;

			public void run() throws Exception {
				String fileLocation = null;

				if (noProjects == true) {
					// Pages
					ETMultipleExtractNewProjectWizardPage firstpage = (ETMultipleExtractNewProjectWizardPage) page;

					firstpage.saveOptions();
					projectName = firstpage.getProjectName(); // We will need it
					// With a new project the files go straight into its root, so the project name
					// is the location.
					fileLocation = projectName; // We will need it

					// Create new project
					EnumServerType serverType = extractJob.actionSelection
							.getProvider().getDatasource().getServerType();
					String projectNature = ETTalonCore
							.createNature(serverType.getClassName());
					ETTalonCore.createNewProject(firstpage.getProjectName(),
							firstpage.getProjectLocation(), projectNature);

				} else {
					// Pages
					ETMultipleExtractWizardPage firstpage = (ETMultipleExtractWizardPage) page;
					firstpage.saveOptions();

					fileLocation = firstpage.getFilesLocation();
				}

				// Set up our files for extract!
				Set<IFile> extractTargetFiles = new LinkedHashSet<IFile>();
				// The LinkedHashSet keeps files in this object order, and the job later pairs the
				// nth file with the nth object.
				Collection<ObjectRoot> objects = new ArrayList<ObjectRoot>(extractJob.actionSelection.getObjectRoots());
				Iterator<ObjectRoot> rootIter = objects.iterator();
				ObjectRoot objectRoot = null;
				// Instantiate the file
				IFile file = null;
				while (rootIter.hasNext()) {
					objectRoot = rootIter.next();
					IPath path = new Path(fileLocation);
					fileName = ETTalonCore.getSuggestedFileName(path,
							objectRoot.getName());
					ETTalonCore.createFolder(path);
					ETTalonCore.createFile(path, fileName);

					file = ETTalonCore.getWorkspace()
							.getRoot()
							.getFile(
									new Path(fileLocation).append(fileName));

					// If two objects resolve to the same file, the set holds it once, the sizes
					// differ and setExtractTargetFiles throws IllegalArgumentException.
					if (file != null) {
						extractTargetFiles.add(file);
						// Attach datasource
						attachSelectionDatasource(file);
					}
				}

				// Set the files for extract
				extractJob.setExtractTargetFiles(extractTargetFiles);

				// Final parts!
				ETExtractSourceAction extractSourceAction = extractJob
						.getAction();
				// These values were just written by saveOptions; a missing key reads as false.
				IDialogSettings dialogSettings = getDialogSettings();
				extractSourceAction.addOption(
						"ScriptDependencies",
						dialogSettings
								.getBoolean("ScriptDependencies"));
				extractSourceAction.addOption(
						"ScriptUse",
						dialogSettings
								.getBoolean("ScriptUse"));
				extractSourceAction.addOption(
						"ScriptStorage",
						dialogSettings
								.getBoolean("ScriptStorage"));
				extractSourceAction.addOption(
						"ScriptDrop",
						dialogSettings
								.getBoolean("ScriptDrop"));
				// Complete job
				extractJob.schedule();
			}

			public void handleException(Throwable exception) {
				String message = null;

				// If a new project was requested and still none is open, the failure is reported
				// against project creation; otherwise against the file name.
				if (noProjects
						&& ETTalonCore.getOpenedProjects(
								ETTalonCore.getWorkspace().getRoot()).length == 0) {
					message = NLS.bind(
							ETMessages.ETMultipleExtractNewSQLFileWizard_0,
							projectName);

				} else {
					message = NLS.bind(
							ETMessages.ETMultipleExtractNewSQLFileWizard_1,
							fileName);
				}
				// A CoreException shows its own status; any other exception is wrapped in an error
				// status with the same message.
				ErrorDialog
						.openError(
								getShell(),
								ETMessages.ETMultipleExtractNewSQLFileWizard_2,
								message, exception instanceof CoreException ? ((CoreException) exception).getStatus()
										: Status.error(message, exception));
				((ETLog) log).error(message, exception, true);
			}

		});
		// Inform we are done with saving
		saving = false;
		// Close the wizard
		return true;
	}

	private void attachSelectionDatasource(IFile file) {
		DBActionUtil.attachDatasourceSelection(file, extractJob.actionSelection);
	}
	@Override
	public boolean performCancel() {
		// While performFinish is running, cancel is refused so the extract setup is not cut short.
		if (saving==true) {
			return false;
		}
		return super.performCancel();
	}
}
