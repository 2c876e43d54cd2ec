/*
 * Provides the file-creation page used when at least one project is open, building on the standard
 * workbench new-file page for container and name entry. Validation runs the base checks first,
 * then strips the extension to test for an empty name. It then rejects a name that already exists
 * in another letter case on case-insensitive file systems and checks the bare name against
 * workspace naming rules. The wizard reads the chosen container path through getFileLocation and
 * joins it with getFileName to resolve the new file.
 */
package com.lanronia.talon.ui.wizards.sqlfile;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.utils.ETTalonCore;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * Wizard page for creating general file.
 */
@SuppressWarnings("restriction")
public class ETNewFileWizardPage extends WizardNewFileCreationPage implements IETNewFileWizardPage
{
	private static Log log = 
		ETLogFactory.getLog(	ETTalonUIPlugin.getDefault(),
				ETNewSQLFileWizardPage.class);
	
	private static final String PAGE_NAME = "ETNewFileWizardPage"; //$NON-NLS-1$
	
	public ETNewFileWizardPage(String pageName, IStructuredSelection selection)
	{
		super(pageName, selection);
		setTitle(ETMessages.ETNewFileWizardPage_0); //$NON-NLS-1$
		setDescription(ETMessages.ETNewFileWizardPage_1); //$NON-NLS-1$		
	}
	
	public  ETNewFileWizardPage(IStructuredSelection selection)
	{
		this(PAGE_NAME, selection);
	}
	
	/**
	 * Does not call the base implementation, so the page shows none of the linked-resource
	 * controls and only applies the dialog font.
	 */
	@Override
	protected void createAdvancedControls(Composite parent)
	{
		Dialog.applyDialogFont(parent);
	}
		
	@Override
	protected void setControl(Control newControl)
	{
		// Validation runs after the base class stores the control, so isControlCreated is true and
		// the initial status appears as soon as the page is built.
		super.setControl(newControl);
		validatePage();
	}	
	
	@Override
	protected boolean validatePage()
	{
		// If no control has been created, there is nothing to
		// validate.  Return false for symmetry.
		if (!isControlCreated())
		{
			return false;
		}
		
		if (!super.validatePage())
		{
			return false;
		}

		String fileNameNoExtension = null;
				
		// The extension and the dot before it are cut off. For "query.sql" with extension "sql",
		// lastIndexOf gives 6, the end index is 5 and the result is "query". A name of just ".sql"
		// leaves an empty string and gets the missing-name message.
		if (super.getFileExtension() != null)
		{
			fileNameNoExtension =
				super.getFileName().substring(0,
						super.getFileName().lastIndexOf(
								super.getFileExtension()) - 1);
		}
		else
		{
			fileNameNoExtension = super.getFileName();
		}

		if (StringUtils.isEmpty(fileNameNoExtension))
		{
			// A null error message clears any earlier error, and the text is shown as an ordinary
			// message.
			changePageStatus(null, ETMessages.ETNewSQLFileNameMissing, false);
			return false;
		}
										
		IResource checkResource = null;

		try
		{		
			checkResource = ETTalonCore.getWorkspace().getRoot().
				findMember(getContainerFullPath());

		    // findMember returns null when the container does not exist yet, so a folder handle is
		    // used instead and the IContainer cast below still works.
		    if (checkResource == null)
		    {
		    	checkResource = ETTalonCore.getWorkspace().getRoot().
		    		getFolder(getContainerFullPath());		    	
		    }
		    
		    if (!ETTalonCore.isCaseSensitiveFileSystem() &&
		    		ETTalonCore.fileExistsUnderDifferentCase(getFileName(), (IContainer) checkResource))		    	
		    {
		    	changePageStatus(ETMessages.ETNewSQLFileAlreadyExistsDifferentCase, null, false);
		    	return false;
		    }
		}
		catch (CoreException e)
		{
		    // A workspace failure is only logged, and the page stays incomplete without a status
		    // message.
		    log.error(e, e);
		    return false;
		}

		IStatus status = ETTalonCore.
			getWorkspace().validateName(fileNameNoExtension, IResource.FILE);
		if (!status.isOK())
		{
			String statusMessage = 
				NLS.bind (ETMessages.ETNewProjectWithFileWizardPage_4,
					fileNameNoExtension);
			changePageStatus(statusMessage, null, false);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Sets the error, the message and the completion flag together so no stale text from an
	 * earlier check remains.
	 */
	private void changePageStatus(
		String errorMessage, String message, boolean pageComplete)
	{
		setErrorMessage(errorMessage);
		setMessage(message);
		setPageComplete(pageComplete);
	}
	
	@Override
	protected IStatus validateLinkedResource()
	{
		// Always reports OK, so linked-resource validation never blocks the page.
		return new Status(IStatus.OK,
				ETTalonCorePlugin.getDefault().getBundle().getSymbolicName(),
				IStatus.OK, "", null); //$NON-NLS-1$
	}
	
	public void saveOptions()
	{
	}
	
	/**
	 * Uses the selected container path as file location.
	 */
	public String getFileLocation()
	{
		// Returns the workspace-relative container path, which NewFileWizard turns back into a
		// Path and appends the file name to.
		return getContainerFullPath().toOSString();
	}
}
