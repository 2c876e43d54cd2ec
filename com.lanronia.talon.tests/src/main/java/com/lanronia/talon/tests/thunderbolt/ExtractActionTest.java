package com.lanronia.talon.tests.thunderbolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.tests.explorer.DialogCatcher;
import com.lanronia.talon.ui.actions.ETSimpleActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETExtractAction;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages;

/**
 * The Extract action of the explorer menu as a job: a second run reuses the editor of the first, and a failed extract
 * ends as failed, not as cancelled.
 */
public class ExtractActionTest
{
	/**
	 * Active page of the first workbench window; every editor count and close in this class goes
	 * through it.
	 */
	private static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/**
	 * Builds an Extract action on table talon.<table> of the Local MariaDB datasource, as the menu
	 * would, for one selected object.
	 */
	private static ETExtractAction extract(String table)
	{
		// A null from connect() means connected; the extract needs the live connection.
		IETDBContentProvider provider = (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource("Local MariaDB");
		assertNull(provider.connect());
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(EnumObjectType.TABLE);
		id.setCatalog("talon");
		id.setName(table);
		ETExtractAction action = new ETExtractAction();
		action.initialize(ActionManager.getActionMap(provider.getNativeDatasource(), EnumObjectType.TABLE).getAction("Extract"),
				new ETSimpleActionSelection(Arrays.asList(new ObjectRoot(id)), provider));
		return action;
	}

	private static int editors()
	{
		// One-element array because the lambda cannot assign a local; getEditor(false) counts only
		// editors already created and restores none.
		int[] count = new int[1];
		Display.getDefault().syncExec(() -> {
			for (IEditorReference ref : page().getEditorReferences())
				count[0] += ref.getEditor(false) != null ? 1 : 0;
		});
		return count[0];
	}

	@After
	public void cleanUp()
	{
		// Reset after every test so the preference and open editors do not carry into the next
		// one.
		ETConfigurationManager.getPreferences().setToDefault("DDLEXTRACT_USE_DROP");
		Display.getDefault().syncExec(() -> page().closeAllEditors(false));
	}

	/** The extract options of the preferences name the editor's mode once a run, however often the action runs. */
	@Test
	public void secondRunWithOptionReusesEditor() throws Exception
	{
		// Starts from no editors, so a count of 1 after each run is this action's editor alone.
		Display.getDefault().syncExec(() -> page().closeAllEditors(false));
		Preferences prefs = ETConfigurationManager.getPreferences();
		prefs.setValue("DDLEXTRACT_USE_DROP", true);
		ETExtractAction action = extract("customers");
		for (int run = 1; run <= 2; run++)
		{
			action.run();
			action.getJob().join();
			// the editor opens in what the job left to the UI thread
			Display.getDefault().syncExec(() -> { });
			// Still 1 after run 2: the second run reused the first run's editor instead of opening
			// another.
			assertEquals("editors after run " + run, 1, editors());
		}
	}

	/** An extract that fails (no such table) shows its error and ends with the error code. */
	@Test
	public void failedExtractIsNoCancellation() throws Exception
	{
		ETExtractAction action = extract("no_such_table");
		// Started before run() so the error dialog that the run opens is caught.
		DialogCatcher dialog = DialogCatcher.start(ETMessages.ETExtractSourceAction_0);
		action.run();
		assertNotNull("no error dialog", dialog.await());
		action.getJob().join();
		IStatus result = action.getJob().getResult();
		// The failure must not come back as the shared cancel status.
		assertNotSame(Status.CANCEL_STATUS, result);
		assertEquals(IStatus.ERROR, result.getCode());
	}
}
