/*
 * Provides the page shown when no project is open, asking for a new project (through the inherited
 * project page) and for the name of the first file in it. createControl fills in a free default
 * project name, then adds either the server-type list or a plain two-column container before
 * adding the file-name field. The wizard must call setFileName and setFileExtension before the
 * controls are built: the default name fills the field, and the extension is needed by
 * getFileName. The file is placed at the root of the new project, whose name getFileLocation
 * returns.
 */
package com.lanronia.talon.ui.wizards.sqlfile;

import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.utils.ETTalonCore;
import com.lanronia.talon.ui.wizards.sqlproject.ETNewProjectWizardPage;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ETNewProjectWithFileWizardPage extends ETNewProjectWizardPage
	implements IETNewFileWizardPage
{
	public final static String DOT = "."; //$NON-NLS-1$

	private Text fileText;	
	private String defaultFileName;
	/**
	 * Extension supplied by the wizard, with or without a leading dot; getFileName requires it to
	 * be non-null.
	 */
	protected String fileExtension;

	private static final String PAGE_NAME = "ETNewProjectWithFileWizardPage"; //$NON-NLS-1$
	
	public ETNewProjectWithFileWizardPage()
	{
		this(PAGE_NAME);
	}

	public ETNewProjectWithFileWizardPage(String pageName)
	{
		super(pageName);
		setTitle(ETMessages.ETNewProjectWithFileWizardPage_1); //$NON-NLS-1$
		setDescription(ETMessages.ETNewProjectWithFileWizardPage_5); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent)
	{
		// The initial name must be set before the parent controls are created so the project-name
		// field starts with it.
		super.setInitialProjectName(getInitialProjectName());
		super.createParentControl(parent);
		Composite composite = (Composite)super.getControl();

		// The server-type list is only offered when no data source is configured.
		boolean isNoDataSourceRegistered =
			(ETConfigurationManager.getDatasources().length == 0);
		
		// if no datasouce registered, create server type list
		if (isNoDataSourceRegistered)
		{
			Composite container = createProjectNatureField(composite);
			createInfoControl(container);
		}
		// Otherwise, do not create server type list
		else
		{
			// Two columns match the label-and-field pair that createInfoControl adds.
			Composite container = new Composite(composite, SWT.NONE);
			container.setLayout(new GridLayout(2, false));
			container.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			createInfoControl(container);
		}

		PlatformUI.getWorkbench().getHelpSystem().setHelp(
			parent, "com.lanronia.talon.help.new_project_with_file_wizard_page"); //$NON-NLS-1$
		Dialog.applyDialogFont(parent);
	}

	protected void createInfoControl(Composite parent)
	{
		// create file name label
		Label fileName = new Label(parent, SWT.LEFT);
		fileName.setText(ETMessages.ETNewProjectWithFileWizardPage_3);
		fileName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		// create file name field
		fileText = new Text(parent, SWT.SINGLE | SWT.BORDER);
		GridData textGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		fileText.setLayoutData(textGridData);
		fileText.setFocus();

		// add a listener
		fileText.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				// Each edit revalidates and updates the Finish state.
				setPageComplete(validatePage());
			}
		});

		// Only a name set through setFileName before this control was built is shown; it is
		// selected so typing replaces it.
		if (defaultFileName != null)
		{
			fileText.setText(defaultFileName);
			fileText.selectAll();
		}
	}
	
	public static String getInitialProjectName()
	{
		String defaultProjectName = "SQLProject";
		String candidateName = null;
		int projectNameIncrement = 0;
		do
		{
			// Tries the bare name first, then appends 1, 2 and so on. If "SQLProject" and
			// "SQLProject1" exist, the candidates are "SQLProject", "SQLProject1" and
			// "SQLProject2", and "SQLProject2" is returned.
			candidateName = projectNameIncrement == 0 ? 
				defaultProjectName : defaultProjectName + projectNameIncrement;

			projectNameIncrement++;
		}
		while (ETTalonCore.getWorkspace().getRoot().getProject(candidateName).exists());
		
		return candidateName;
	}

	@Override
	public void setFileExtension(String fileExtension)
	{
		this.fileExtension = fileExtension;
	}
	
	@Override
	public void setFileName(String s)
	{
		this.defaultFileName = s;
	}

	@Override
	public String getFileName()
	{
		String name = fileText.getText();
		// Normalizes the extension to start with a dot. With extension "sql", the text "report"
		// becomes "report.sql", while "report.sql" is returned unchanged.
		String extension = fileExtension.startsWith(DOT) ? fileExtension : DOT + fileExtension;
		if (name.endsWith(extension))
		{
			return name;
		}
		else
		{
			return name + extension;
		}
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

		// Checks the raw text, as typed without the extension appended.
		if (StringUtils.isEmpty(fileText.getText()))
		{
			changePageStatus(null, ETMessages.ETNewSQLFileNameMissing, false);
			return false;
		}
		
		IStatus status = ETTalonCore.
			getWorkspace().validateName(fileText.getText(), IResource.FILE);
		if (!status.isOK())
		{
			String statusMessage = 
				NLS.bind (ETMessages.ETNewProjectWithFileWizardPage_4,
					fileText.getText());
			changePageStatus(statusMessage, null, false);
			return false;
		}

		return true;
	}

	private void changePageStatus(
		String errorMessage, String message, boolean pageComplete)
	{
		setErrorMessage(errorMessage);
		setMessage(message);
		setPageComplete(pageComplete);
	}

	@Override
	public void saveOptions()
	{
		IDialogSettings settings = getDialogSettings();
		settings = settings.getSection("NewSQLFileWizard"); //$NON-NLS-1$
		settings = getDialogSettings();
		settings = settings.getSection("NewSQLProjectWizard"); //$NON-NLS-1$

		if (settings == null)
		{
			// The section is created on first save so the put below always has a target.
			settings = getDialogSettings().addNewSection("NewSQLProjectWizard"); //$NON-NLS-1$
		}

		settings.put("DIALOG_SETTING_PROJECT_DBMS_PLATFORM", getVendorTypeIndex()); //$NON-NLS-1$
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Each time the page is shown, focus returns to the file-name field; createControl must
		// have run first.
		fileText.setFocus();
	}

	/**
	 * The file is created at the root of the new project.
	 */
	@Override
	public String getFileLocation()
	{
		// The project name doubles as a workspace-relative path, so the file lands at the project
		// root.
		return super.getProjectName();
	}
}
