/*
 * Wizard page contract with hooks for page advance and finish, plus workbench access.
 */
package com.lanronia.talon.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbench;

public interface IETWizardPage extends IWizardPage {

	public void onNextPage() throws Exception;
	
	public void onFinish() throws Exception;
	
	public IWorkbench getWorkbench();
}
