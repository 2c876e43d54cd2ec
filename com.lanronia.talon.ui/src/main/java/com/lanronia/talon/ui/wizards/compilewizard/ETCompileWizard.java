/*
 * Builds a compile wizard on top of the drop wizard by passing the compile action's ID and a large
 * compile icon to the shared base. The object page comes first when it is shown, and the page
 * built from the datasource ID is always added last.
 */
package com.lanronia.talon.ui.wizards.compilewizard;

import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.ui.actions.thunderbolt.ThunderboltActionEnum;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.wizards.dropwizard.ETDropWizard;

import java.util.Collection;

public class ETCompileWizard extends ETDropWizard {
	public ETCompileWizard(String datasourceID, Collection<ObjectRoot> objectRoots, Action action) {
		super(ETMessages.ETCompileWizard_2, datasourceID, ThunderboltActionEnum.COMPILE.getActionID(), objectRoots, action);
		setDefaultPageImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.COMPILE_OBJECT_LARGE));
	}

	@Override
	public void addPages() {
		// When this flag is false, the wizard opens directly on the page built from the datasource
		// ID.
		if (isFirstPageVisible) {
			page1 = new ETCompileWizardPage1(ETMessages.ETCompileWizard_0, objects);
			addPage(page1);
		}

		page2 = new ETCompileWizardPage2(ETMessages.ETCompileWizard_1, datasourceID);
		addPage(page2);
	}
}
