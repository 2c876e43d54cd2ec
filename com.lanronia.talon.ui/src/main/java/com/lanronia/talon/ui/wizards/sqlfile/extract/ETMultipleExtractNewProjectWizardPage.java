package com.lanronia.talon.ui.wizards.sqlfile.extract;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.ui.wizards.sqlfile.ETNewProjectWithFileWizardPage;
import com.lanronia.talon.ui.wizards.sqlproject.ETNewProjectWizardPage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Project page for multiple extract that adds the extract option group below the project controls.
 * setServerType must be called before createControl, since the options are loaded for that server
 * type when the controls are built. saveOptions writes the group's values back to the page's
 * dialog settings and only works after createControl.
 */
public class ETMultipleExtractNewProjectWizardPage extends ETNewProjectWizardPage {

	private ExtractOptionGroup optionGroup;
	private EnumServerType serverType;
	
	public ETMultipleExtractNewProjectWizardPage() {
		setTitle(ETMessages.ETExtractNewProjectWithFileWizardPage_1);
		setDescription(ETMessages.ETExtractNewProjectWithFileWizardPage_2);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControl(Composite parent) {
		// The initial project name is taken from the shared project-with-file page before the
		// controls that show it are built.
		super.setInitialProjectName(ETNewProjectWithFileWizardPage.getInitialProjectName());
		super.createParentControl(parent);
		Composite pageControl = (Composite)super.getControl();
		
		optionGroup = new ExtractOptionGroup(pageControl, SWT.NONE);
		// If setServerType was never called, serverType is still null when the options are loaded.
		optionGroup.loadOptions(getDialogSettings(), serverType);
		
		// Applies the dialog font to every control under parent, including the new option group.
		Dialog.applyDialogFont(parent);
	}

	public void saveOptions() {
		optionGroup.saveOptions(getDialogSettings());
	}

	public void setServerType(EnumServerType serverType) {
		this.serverType = serverType;
	}
}
