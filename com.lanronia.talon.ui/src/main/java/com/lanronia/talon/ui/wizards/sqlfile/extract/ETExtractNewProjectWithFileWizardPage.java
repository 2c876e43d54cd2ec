/*
 * Page for creating a project together with the new file. It builds the parent page's project
 * controls, puts the parent's info controls in a two-column grid, and adds an extract option group
 * whose settings are loaded from and saved to the wizard's dialog settings.
 */
package com.lanronia.talon.ui.wizards.sqlfile.extract;

import com.lanronia.talon.ui.wizards.sqlfile.ETNewProjectWithSQLFileWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This page is presented as part of Extract wizard
 * if there are no available for user projects.
 */
public class ETExtractNewProjectWithFileWizardPage extends ETNewProjectWithSQLFileWizardPage {

	private ExtractOptionGroup optionGroup;
	
	public ETExtractNewProjectWithFileWizardPage() {
		setTitle(ETMessages.ETExtractNewProjectWithFileWizardPage_1);
		setDescription(ETMessages.ETExtractNewProjectWithFileWizardPage_2);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControl(Composite parent) {
		// The initial project name is set before the parent controls are built, so the name field
		// can be prefilled from it.
		super.setInitialProjectName(ETNewProjectWithSQLFileWizardPage.getInitialProjectName());
		super.createParentControl(parent);
		Composite pageControl = (Composite)super.getControl();

		Composite fileControl = new Composite(pageControl, SWT.NONE);
		fileControl.setLayout(new GridLayout(2, false));
		fileControl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		super.createInfoControl(fileControl);
		
		Composite advanceContainer = new Composite(pageControl, SWT.NONE);
		advanceContainer.setLayout(new GridLayout());
		advanceContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		optionGroup = new ExtractOptionGroup(advanceContainer, SWT.NONE);
		// The option group exists only after createControl has run, and saveOptions depends on it.
		optionGroup.loadOptions(getDialogSettings(), serverType);
	}

	@Override
	public void saveOptions() {
		optionGroup.saveOptions(getDialogSettings());
	}
}
