/*
 * Wizard contract for model-backed wizards with an edit mode and access to the workbench.
 */
package com.lanronia.talon.ui.wizards;

import com.lanronia.talon.core.support.IETModelElement;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.ui.IWorkbench;

public interface IETWizard extends IWizard {
	public boolean isInEditMode();
	public void initUIModel(IETModelElement modelElement, boolean editMode);
	public IWorkbench getWorkbench();
}
