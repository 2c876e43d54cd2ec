/*
 * Drives the open-type action on the workbench UI thread and inspects the dialog it raises.
 * runWithDialog first registers a timer that repeats every 200 ms, then calls the action's run
 * inside syncExec. Because the action's dialog runs its own event loop, the timer fires while that
 * dialog is open and hands the first shell holding a JFace Dialog to a handler. Each test's
 * handler records what it sees into lists captured by the lambda, and the assertions run only
 * after runWithDialog returns.
 */
package com.lanronia.talon.tests.opentype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.actions.ETOpenTypeAction;
import com.lanronia.talon.ui.editors.MultiPageSQLEditor;

/**
 * J10: Open Database Object as a user runs it: with datasources registered but none connected it warns and opens no
 * search dialog; with both connected, typing part of a name lists the matches of both servers, and OK opens the chosen
 * object's DDL in the SQL editor.
 */
public class OpenTypeActionTest
{
	@Test
	public void warnsWhenNoDatasourceIsConnected()
	{
		// Records which datasources were connected before every one is disconnected, so the
		// finally block reconnects exactly those.
		List<ServerIdentifier> connected = new ArrayList<ServerIdentifier>();
		for (IETDatasource ds : ETConfigurationManager.getDatasources())
		{
			ServerIdentifier server = (ServerIdentifier) ds.getData();
			if (server.isConnected())
				connected.add(server);
			// Disconnect runs for every datasource, connected or not, so the action finds no open
			// connection.
			server.disconnect();
		}
		final List<Object> opened = new ArrayList<Object>();
		try
		{
			// The handler adds three entries in order (the dialog object, the shell title, and
			// whether that dialog shows the warning image), then closes the shell so the action's
			// run can return.
			runWithDialog(shell -> {
				opened.add(shell.getData());
				opened.add(shell.getText());
				// Comparing by identity works because SWT hands out one shared system image per
				// display for ICON_WARNING.
				opened.add(shell.getData() instanceof MessageDialog
						&& ((MessageDialog) shell.getData()).getImage() == shell.getDisplay().getSystemImage(SWT.ICON_WARNING));
				shell.close();
			});
		}
		finally
		{
			// Reconnects each remembered datasource through its content provider, found by alias;
			// a null from connect is treated as success. This runs even if the dialog step throws,
			// so later tests find their connections restored.
			for (ServerIdentifier server : connected)
				assertNull(ETConfigurationManager.getContentProviderforDatasource(server.getAlias()).connect());
		}
		// Index 0 is the dialog, 1 its title and 2 the warning-image check, matching the order in
		// which the handler added them.
		assertTrue(opened.toString(), opened.get(0) instanceof MessageDialog);
		assertEquals("Open Database Object", opened.get(1));
		assertEquals(Boolean.TRUE, opened.get(2));
	}

	@Test
	public void typedPrefixListsBothServersAndOkOpensChosenDdl() throws Exception
	{
		// Connects both datasources through the other test class's helper and closes every editor,
		// so an editor already open cannot be mistaken for the one that OK opens.
		OpenDatabaseObjectTest.connect();
		Display.getDefault().syncExec(() -> page().closeAllEditors(false));
		// every DDL-extract option off: the editor mode of the extract then comes from the action alone
		Preferences prefs = ETConfigurationManager.getPreferences();
		// Storage info defaults to true, as PreferenceDefaultsTest asserts; the finally block
		// restores the default even if the dialog step fails.
		prefs.setValue("DDLEXTRACT_STORAGE_INFO", false);
		final List<String> labels = new ArrayList<String>();
		final StringBuilder statusLine = new StringBuilder();
		// A one-element array lets the lambda passed to syncExec store the editor it reads.
		final IEditorPart[] editor = new IEditorPart[1];
		try
		{
			// Every Text control gets the prefix "cust" and the last Table found is kept. Its item
			// labels are copied before the selection and the OK press change the dialog.
			runWithDialog(shell -> {
				List<Control> controls = new ArrayList<Control>();
				OpenDatabaseObjectTest.collect(shell, controls);
				Table table = null;
				for (Control c : controls)
				{
					if (c instanceof Text)
						((Text) c).setText("cust");
					else if (c instanceof Table)
						table = (Table) c;
				}
				// If the dialog has no Table, table is still null here and this loop throws.
				for (TableItem item : table.getItems())
					labels.add(item.getText());
				// Picks the row by its position in the copied labels. If the label is missing,
				// indexOf gives -1 and no row is selected.
				table.setSelection(labels.indexOf("customers (TABLE) - talon"));
				// Setting the selection in code fires no SWT event, so Selection is sent by hand
				// to let the dialog react to the chosen row.
				table.notifyListeners(SWT.Selection, null);
				for (Control c : controls)
				{
					if (c instanceof CLabel)
						statusLine.append(((CLabel) c).getText());
					// The text of every CLabel is appended, so the status assertion expects all of
					// them together to read as one name. OK is found by the JFace OK label and
					// pressed with a Selection event.
					if (c instanceof Button && IDialogConstants.OK_LABEL.equals(((Button) c).getText()))
						c.notifyListeners(SWT.Selection, null);
				}
			});
			// The editor opens after the dialog has closed. This polls up to 100 times at 100 ms,
			// about ten seconds, reading the active editor on the UI thread each time; on timeout
			// editor[0] holds whatever editor was last active.
			for (int i = 0; i < 100 && !(editor[0] instanceof MultiPageSQLEditor); i++)
			{
				Thread.sleep(100);
				Display.getDefault().syncExec(() -> editor[0] = page().getActiveEditor());
			}
		}
		finally
		{
			prefs.setToDefault("DDLEXTRACT_STORAGE_INFO");
		}
		// Four labels: customers and customer_orders each appear under two servers, shown as
		// "talon.sales" and "talon". The "customers (TABLE) - talon" row is the one selected
		// above.
		assertEquals(labels.toString(), 4, labels.size());
		assertTrue(labels.toString(), labels.contains("customers (TABLE) - talon.sales"));
		assertTrue(labels.toString(), labels.contains("customer_orders (VIEW) - talon.sales"));
		assertTrue(labels.toString(), labels.contains("customer_orders (VIEW) - talon"));
		// The status line joins datasource, catalog and object name of the selected row with dots.
		assertEquals("Local MariaDB.talon.customers", statusLine.toString());
		assertTrue(String.valueOf(editor[0]), editor[0] instanceof MultiPageSQLEditor);
		assertEquals("customers.sql", editor[0].getTitle());
		assertEquals("Local MariaDB", ((MultiPageSQLEditor) editor[0]).getDatasourceID());
		String ddl = ((MultiPageSQLEditor) editor[0]).getDocument().get();
		assertTrue(ddl, ddl.startsWith("CREATE TABLE `customers`"));
	}

	/**
	 * Must be called on the UI thread, because getActiveWorkbenchWindow returns null on other
	 * threads.
	 */
	static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Receives the caught dialog shell; it is called from the timer, on the UI thread.
	 */
	interface DialogHandler
	{
		void handle(Shell shell);
	}

	/**
	 * Runs the action on the UI thread and hands the first dialog it opens to the handler.
	 */
	static void runWithDialog(final DialogHandler handler)
	{
		final Display display = Display.getDefault();
		// Set when the timer catches a dialog and again after run returns, so in either case the
		// timer stops rescheduling itself.
		final boolean[] done = new boolean[1];
		display.syncExec(() -> {
			// The timer is registered before run so it is already pending when the action's modal
			// loop starts. Each tick scans all shells and, if none holds a Dialog, schedules
			// itself again 200 ms later.
			display.timerExec(200, new Runnable()
			{
				public void run()
				{
					if (done[0])
						return;
					for (Shell shell : display.getShells())
					{
						// JFace windows store themselves as their shell's data, which is how a
						// shell is matched to a Dialog and how the handlers reach the
						// MessageDialog.
						if (shell.getData() instanceof Dialog)
						{
							done[0] = true;
							handler.handle(shell);
							return;
						}
					}
					display.timerExec(200, this);
				}
			});
			new ETOpenTypeAction().run();
			// If the action opens no dialog, this stops the still-pending timer from catching a
			// later one.
			done[0] = true;
		});
	}
}
