/*
 * Wizard page that puts a group of extract options below the inherited new SQL file controls.
 * createControl builds the group and loads its values from the page's dialog settings for the
 * inherited serverType, and saveOptions writes them back, so createControl must run before
 * saveOptions.
 */
package com.lanronia.talon.ui.wizards.sqlfile.extract;

import com.lanronia.talon.ui.wizards.sqlfile.ETNewSQLFileWizardPage;
import com.lanronia.talon.ui.wizards.sqlfile.IETNewSQLFileWizardPage;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This page implementation extends
 * new SQL file wizard page with set of option that
 * are related to SQL extract operation for specific object type.
 */
public class ETExtractNewSQLFileWizardPage extends ETNewSQLFileWizardPage implements IETNewSQLFileWizardPage {

	private ExtractOptionGroup optionGroup;
	
	/**
	 * @see ETNewSQLFileWizardPage.ETNewSQLFileWizardPage(IStructuredSelection)
	 */
	public ETExtractNewSQLFileWizardPage(IStructuredSelection pageSelection) {
		super(pageSelection);
		setTitle(ETMessages.ETExtractNewSQLFileWizardPage_1);
		setDescription(ETMessages.ETExtractNewSQLFileWizardPage_2);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		Composite pageControl = (Composite)getControl();
		// A fresh GridLayout has one column, so the option group is placed in a row below the
		// controls already added by the superclass.
		pageControl.setLayout(new GridLayout());
		optionGroup = new ExtractOptionGroup(pageControl, SWT.NONE);
		optionGroup.loadOptions(getDialogSettings(), serverType);
		setControl(pageControl); 
		// Validation runs only after the option group exists, so the first completion state covers
		// the whole page.
		setPageComplete( validatePage() );
	}

	/**
	 * The override is empty, so this page adds no advanced controls.
	 */
	@Override
	protected void createAdvancedControls(Composite parent) {}

	@Override
	public void saveOptions() {
		optionGroup.saveOptions(getDialogSettings());
	}

	@Override
	public String getFileLocation() {
		// The container path is returned in the platform's own separator form rather than as a
		// workspace path.
		return getContainerFullPath().toOSString();
	}
}
