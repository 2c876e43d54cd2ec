/*
 * A JFace wizard for dropping database objects, made of an optional confirmation page that lists
 * the selected objects and a script preview page. The isFirstPageVisible flag must be set before
 * addPages runs, because it decides whether page1 is added and also guards page1's finish step.
 * When the superclass reports a loaded script, onScriptLoaded copies previewString into page2.
 * performFinish saves page2's settings and then returns true.
 */
package com.lanronia.talon.ui.wizards.dropwizard;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.thunderbolt.ThunderboltActionEnum;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.wizards.DBObjectManipulationWizard;
import com.lanronia.talon.ui.wizards.ScriptPreviewWizardPage;

import java.util.Collection;

public class ETDropWizard extends DBObjectManipulationWizard {

	protected ETDropWizardPage1 page1;
	protected ScriptPreviewWizardPage page2;

	// constant
	public static final int PREFERRED_HEIGHT = 260;
	public static final int PREFERRED_WIDTH = 360;

	protected boolean isExecute;
	protected boolean isFirstPageVisible = true;
	protected EnumServerType serverType;

	public ETDropWizard(String datasourceID, Collection<ObjectRoot> objectRoots, Action action) {
		// Uses the drop action ID and title ETDropWizard_6, then sets the large drop icon as the
		// default page image.
		this(ETMessages.ETDropWizard_6, datasourceID, ThunderboltActionEnum.DROP.getActionID(), objectRoots, action);
		setDefaultPageImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.DROP_OBJECT_LARGE)); 
	}

	protected ETDropWizard(String title, String datasourceID, String actionID, Collection<ObjectRoot> objectRoots, Action action) {
		super(title, datasourceID, actionID, objectRoots, action);
		// These plugin settings are what page2 writes on finish and what page1 reads for the
		// preview-mode flag.
		setDialogSettings(ETTalonUIPlugin.getDefault().getDialogSettings());
	}

	public void setFirstPageVisible(final boolean visible) {
		this.isFirstPageVisible = visible;
	}

	@Override
	protected void onScriptLoaded() {
		// page2 only exists after addPages, so this depends on the pages having been added before
		// the script loads.
		page2.setText(previewString);
	}

	public boolean performFinish() {
		if (isFirstPageVisible) { 
			page1.performFinish();
		}
		page2.saveSettings(getDialogSettings());

		return true;
	}

	@Override
	public void addPages() {
		if (isFirstPageVisible) {
			// A page supplied earlier through setPage1 is kept instead of being replaced.
			if (page1 == null)
				page1 = new ETDropWizardPage1(ETMessages.ETDropWizard_0, this.objects);
			addPage(page1);
		}

		// A fresh preview page is created each time addPages runs.
		page2 = new ETDropWizardPage2(ETMessages.ETDropWizard_2, datasourceID);
		addPage(page2);

	}

	public void setPage1(ETDropWizardPage1 page1) {
		this.page1 = page1;
	}

}
