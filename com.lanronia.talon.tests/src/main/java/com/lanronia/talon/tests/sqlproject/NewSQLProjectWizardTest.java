/*
 * Builds the new-project wizard in a WizardDialog on the UI thread and checks that its first combo
 * has no items. It then calls performFinish while a 500 ms timer closes any shell titled Talon.
 * The timer must be set before performFinish, because that dialog is modal and only a timer run
 * from its event loop can close it and record that it appeared.
 */
package com.lanronia.talon.tests.sqlproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.lanronia.talon.ui.wizards.sqlproject.ETNewProjectWizard;

/**
 * Job J21: with no licence the New SQL Project wizard lists no DBMS platform, and Finish gives the licence's answer
 * (InvalidLicenseHandler's dialog) instead of creating a project.
 */
public class NewSQLProjectWizardTest
{
	@Test
	public void noLicensedPlatformNoProject()
	{
		final Display display = Display.getDefault();
		display.syncExec(() -> {
			ETNewProjectWizard wizard = new ETNewProjectWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			// create builds the shell and pages without opening the dialog, so the widgets exist
			// for findCombo.
			dialog.create();
			try
			{
				// findCombo returns the first combo in depth-first order.
				assertEquals(0, findCombo(dialog.getShell()).getItemCount());
				final boolean[] answered = new boolean[1];
				display.timerExec(500, () -> {
					for (Shell shell : display.getShells())
						if ("Talon".equals(shell.getText()))
						{
							answered[0] = true;
							shell.close();
						}
				});
				// performFinish returns only after the timer has closed the Talon dialog, so
				// answered is already set when it is read.
				assertFalse(wizard.performFinish());
				assertTrue(answered[0]);
			}
			finally
			{
				// Closes the wizard dialog even when an assertion fails.
				dialog.close();
			}
		});
	}

	/**
	 * Searches depth-first and returns the first Combo found, or null when the tree holds none.
	 */
	private static Combo findCombo(Control control)
	{
		if (control instanceof Combo)
			return (Combo) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
			{
				Combo combo = findCombo(child);
				if (combo != null)
					return combo;
			}
		return null;
	}
}
