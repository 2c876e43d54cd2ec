/*
 * Abstract wizard that gets its workbench from PlatformUI and leaves finishing, model setup and
 * edit-mode reporting to subclasses.
 */
package com.lanronia.talon.ui.wizards;

import com.lanronia.talon.core.support.IETModelElement;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public abstract class ETWizard extends Wizard implements IETWizard
{

	@Override
	public abstract boolean performFinish();

	@Override
	public IWorkbench getWorkbench()
	{
		// Every subclass returns the one platform workbench, not a workbench passed in by its
		// caller.
		return PlatformUI.getWorkbench();
	}

	@Override
	public abstract void initUIModel(IETModelElement modelElem, boolean editMode);

	@Override
	public abstract boolean isInEditMode();

}
