/*
 * Abstract wizard page that keeps both WizardPage constructors and resolves the workbench through
 * its hosting wizard when that wizard implements IETWizard.
 */
package com.lanronia.talon.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.IWorkbench;

public abstract class ETWizardPage extends WizardPage implements IETWizardPage
{

	public ETWizardPage(String pageName)
	{
		super(pageName);
	}

	public ETWizardPage(String pageName, String title, ImageDescriptor titleImage)
	{
		super(pageName, title, titleImage);
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.ui.wizards.IETWizardPage#getWorkbench()
	 */
	@Override
	public IWorkbench getWorkbench()
	{
		// Returns null when the page has no wizard yet or its wizard is not an IETWizard, so
		// callers must handle null.
		return (getWizard() instanceof IETWizard) ? ((IETWizard)getWizard()).getWorkbench() : null;
	}

}
