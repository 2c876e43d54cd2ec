/*
 * Creates a new file, choosing one of two pages depending on whether any project was open when
 * init ran. The order is init, then addPages, then performFinish. init records the no-project case
 * and the selection, and addPages uses them to build the page and give it a suggested name and the
 * extension. performFinish creates the project first when needed and then resolves an IFile handle
 * from the page's location and name. The saving flag blocks Finish and Cancel while performFinish
 * runs, and page options are saved only when a file handle was obtained.
 */
package com.lanronia.talon.ui.wizards.sqlfile;

import com.lanronia.talon.core.model.sqleditor.IMultiPageSQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditor;
import com.lanronia.talon.core.utils.ETTalonCore;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;

/**
 * <p>
 * New File Wizard, used to create files of any type.
 * </p>
 */
@SuppressWarnings("restriction")
public class NewFileWizard extends BasicNewFileResourceWizard
{
	private static final String DOT = "."; //$NON-NLS-1$
	
	/**
	 * Fixed once in init; it decides both the page type and whether performFinish creates a
	 * project.
	 */
	protected boolean noProjects = false;
	
	protected IFile file;
	protected IStructuredSelection currentSelection;
	protected String projectName = null;
	protected String fileName = null;
	/**
	 * Either an ETNewProjectWithFileWizardPage, when noProjects is set, or an ETNewFileWizardPage;
	 * performFinish casts on that basis.
	 */
	protected IETNewFileWizardPage page;
	
	protected boolean saving;
	/**
	 * Must be set through setFileExtension before addPages for the page to receive it.
	 */
	protected String fileExtension;

	@Override
	public boolean canFinish()
	{
		if (saving)
		{
			return false;
		}
		return super.canFinish();
	}

	@Override
	public boolean performFinish()
	{
		saving = true;
		IWizardContainer container = getContainer();
		if (container != null)
		{
			// Refreshes the buttons so Finish and Cancel appear disabled while saving is set.
			container.updateButtons();
		}

		try
		{
			String fileLocation = null;
			if (noProjects)
			{
				ETNewProjectWithFileWizardPage wizardPage = 
					(ETNewProjectWithFileWizardPage)page;
				projectName = wizardPage.getProjectName();
				
				ETTalonCore.createNewProject(projectName, wizardPage.getLocationPath().toOSString(),
						wizardPage.getProjectNature());
			}

			fileName = page.getFileName();
			fileLocation = page.getFileLocation();		

			file = ETTalonCore.getWorkspace().getRoot().getFile(
					new Path(fileLocation).append(fileName));
		}
		catch (CoreException e)
		{
			// The flag is cleared before the error dialog so the buttons refreshed in displayError
			// are enabled again.
			saving = false;
			displayError(e);
		}
		
		// A null file keeps the wizard open after a failure.
		if (getFile() == null)
		{
			return false;
		}

		page.saveOptions();
		saving = false;
		return true;
	}

	/**
	 * Display an error.
	 */
	protected void displayError(CoreException e)
	{
	    String message = null;
	    // If projects were missing and none is open yet, project creation is taken to have failed;
	    // otherwise the failure is reported against the file name.
	    if (noProjects && 
	        ETTalonCore.getOpenedProjects(ETTalonCore.getWorkspace().getRoot()).length == 0)
	    {
	        message = NLS.bind(ETMessages.ETNewFileWizard_1, projectName);
	    }
	    else
	    {
	        message = NLS.bind(ETMessages.ETNewFileWizard_2, fileName);
	    }
		ErrorDialog.openError(getShell(), ETMessages.ETNewProjectWizardErrorTitle,
			message, e.getStatus());
		IWizardContainer container = getContainer();
		if (container != null)
		{
			container.updateButtons();
		}
	}

	@Override
	public boolean performCancel()
	{
		// Cancel is refused while performFinish is running.
		if (saving)
		{
			return false;
		}
		return super.performCancel();
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection activeSelection)
	{
		super.init(workbench, activeSelection);

		if (ETTalonCore.getOpenedProjects(ETTalonCore.getWorkspace().getRoot()).length == 0)
		{
			noProjects = true;
		}
		
		currentSelection = activeSelection;
		
		// Get the dialog settings from the UI plugin
		IDialogSettings settings =
			ETTalonUIPlugin.getDefault().getDialogSettings();

		// Make sure the section for this wizard exists
		IDialogSettings masterSettings = settings.getSection("NewFileWizard"); //$NON-NLS-1$
		// Ensures the section exists, but the whole plugin settings object is what is handed to
		// the wizard.
		if (masterSettings == null)
		{
			settings.addNewSection("NewFileWizard"); //$NON-NLS-1$
		}

		setDialogSettings(settings);
		setNeedsProgressMonitor(true);
		
		setWindowTitle(ETMessages.ETNewFileWizard_0);
		setDefaultPageImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.SQL_FILE_WIZARD));
	}

	public void addPages()
	{
		if (noProjects)
		{
			page = new ETNewProjectWithFileWizardPage();
		}
		else
		{		
			// If the selection is not a resource, use the folder of the active SQL editor's file
			if (currentSelection != null && !currentSelection.isEmpty() &&
				currentSelection.getFirstElement() instanceof String)
			{
				IWorkbenchPage activePage = ETWorkbenchUtil.getActiveWorkbenchWindow().getActivePage();
				IEditorPart editor = activePage.getActiveEditor();
				if (editor instanceof IMultiPageSQLEditor)
				{
					IEditorInput editorInput = editor.getEditorInput();
					if (editorInput.exists())
					{
						IFile editorFile = ((FileEditorInput)editorInput).getFile();
						currentSelection = new StructuredSelection(editorFile.getParent());
					}
				}
			}
			page = new ETNewFileWizardPage(currentSelection);
		}
		
		// Both values must be set before addPage, because the page reads them while building its
		// controls.
		page.setFileName(getSuggestedFileName());
		page.setFileExtension(fileExtension);
		addPage(page);
	}

	protected String getSuggestedFileName()
	{
		String suggestedName = null;
		boolean isInitialized = currentSelection != null && !currentSelection.isEmpty();
		
		// For an editor named "orders.sql" and extension "txt", ".sql" is stripped and the result
		// is "orders.txt". With a null extension the result is "orders". A selected IFile keeps
		// its full name, and any other selection gives null.
		if (isInitialized && currentSelection.getFirstElement() instanceof ISQLEditor)
		{
			suggestedName = 
				((IEditorPart)currentSelection.getFirstElement()).getEditorInput().getName();
			if (suggestedName.endsWith(".sql")) //$NON-NLS-1$
				suggestedName = suggestedName.substring(0,
						(suggestedName.length() - ".sql".length())); //$NON-NLS-1$
			if (fileExtension != null)
				suggestedName += DOT + fileExtension;
		}
		else if (isInitialized &&
			currentSelection.getFirstElement() instanceof IFile)
		{
			suggestedName =  ((IFile)currentSelection.getFirstElement()).getName();
		}

		return suggestedName;
	}

	/**
	 * Null until performFinish resolves the handle.
	 */
	public IFile getFile()
	{
		return file;
	}

	public void setFileExtension(String fileExtension)
	{
		this.fileExtension = fileExtension;
	}
}
