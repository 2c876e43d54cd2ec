/*
 * Drives the Datasource Explorer through its UI thread as a user does, from test code that runs on
 * another thread. ui() runs each step synchronously on the display, and run() builds the context
 * menu for the chosen nodes and queues the action asynchronously. The asynchronous queue is needed
 * because the wizard it opens is modal. The test thread then polls for the wizard shell, dialogs
 * and editors, each wait being 200 tries 100 ms apart, about 20 seconds. connect() must come first
 * because it sets the static view that nodeIn and run read, and the Oracle tests check results
 * through compile messages, drop messages, object status and the SQL editor's error.
 */
package com.lanronia.talon.tests.thunderbolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.generic.EnumObjectStatus;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.sqlengine.SQLEngineException;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.tests.explorer.DialogCatcher;
import com.lanronia.talon.ui.actions.thunderbolt.ETMessages;
import com.lanronia.talon.ui.actions.thunderbolt.ETObjectActionsContributionItem;
import com.lanronia.talon.ui.actions.thunderbolt.IETTBAction;
import com.lanronia.talon.ui.dialogs.ETDropTablespaceDependencyDialog;
import com.lanronia.talon.ui.editors.MultiPageSQLEditor;
import com.lanronia.talon.ui.views.ETDatasourceExplorerView;

/**
 * J7 and J8 on the stand-in Oracle server, started from the Datasource Explorer's context menu as a user does: Compile
 * (wizard with Debug, preview, success message; the broken function's error table, then its source re-run in the SQL
 * editor with the same error) and Drop of tablespaces (empty; holding a table, refused without INCLUDING CONTENTS;
 * holding a materialized view, the dependency dialog whose double-click opens the view's source).
 * Its helpers serve DB2JobsTest too.
 */
public class OracleJobsTest
{
	/**
	 * Datasource nodes are matched by label prefix, so this name only needs to begin the node's
	 * label.
	 */
	private static final String ORACLE = "Local Oracle (stand-in)";
	/**
	 * Set by connect and shared by every helper; it is null until connect has run.
	 */
	private static ETDatasourceExplorerView view;

	@BeforeClass
	public static void connect() throws Exception
	{
		// Runs once for the class, so all Oracle tests share one connected explorer.
		connect(ORACLE);
	}

	/** Shows the Datasource Explorer and connects the datasource there. */
	static void connect(String datasource) throws Exception
	{
		// showView returns the part, cast to the explorer view and kept for the helpers.
		ui(() -> view = (ETDatasourceExplorerView) page().showView(ETDatasourceExplorerView.ID));
		// The Callable must return a value, hence the null.
		ui(() -> {
			view.connect(datasource);
			return null;
		});
		ServerIdentifier server = (ServerIdentifier) ETConfigurationManager.getDatasourcebyID(datasource).getData();
		// Waits up to 200 × 100 ms for the server to report a connection; when the loop runs out
		// it returns without failing.
		for (int i = 0; i < 200 && !server.isConnected(); i++)
			Thread.sleep(100);
	}

	/**
	 * Runs the callable synchronously on the display thread and hands its value back through a
	 * one-element array, since the lambda cannot assign a local. Checked exceptions are wrapped in
	 * RuntimeException, while Errors such as AssertionError are not caught there.
	 */
	static <T> T ui(Callable<T> callable)
	{
		Object[] result = new Object[1];
		Display.getDefault().syncExec(() -> {
			try
			{
				result[0] = callable.call();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static IWorkbenchPage page()
	{
		// Uses the first workbench window's active page rather than the active window.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** @return the explorer node at the path of labels below the Oracle datasource */
	private static Object node(String... path)
	{
		return nodeIn(ORACLE, path);
	}

	/** @return the explorer node at the path of labels below the datasource */
	static Object nodeIn(String datasource, String... path)
	{
		// Walks the viewer's content provider from the datasource whose label starts with the
		// name, then down one child per label by exact toString match. When several children
		// match, the last one wins, and a missing label fails with the list of its siblings.
		return ui(() -> {
			ITreeContentProvider cp = (ITreeContentProvider) view.getViewer().getContentProvider();
			Object node = null;
			for (Object ds : cp.getElements(null))
				node = ds.toString().startsWith(datasource) ? ds : node;
			for (String label : path)
			{
				Object parent = node;
				node = null;
				for (Object child : cp.getChildren(parent))
					node = child.toString().equals(label) ? child : node;
				assertNotNull(label + " not in " + Arrays.toString(cp.getChildren(parent)), node);
			}
			return node;
		});
	}

	/** Runs the context menu's action on the nodes, as the menu does (the wizard it opens is modal). */
	static void run(String text, Object... nodes)
	{
		// Builds the same items the context menu would, with the view's viewer as selection
		// provider, and runs the first action whose text matches. asyncExec queues the run so the
		// modal wizard opens after this syncExec returns, leaving the test thread free to find the
		// wizard.
		ui(() -> {
			for (IContributionItem item : ETObjectActionsContributionItem.createItems(new StructuredSelection(nodes),
					view.getViewer()))
			{
				IETTBAction action = (IETTBAction) ((ActionContributionItem) item).getAction();
				if (action.getText().equals(text))
				{
					Display.getDefault().asyncExec(action::run);
					return null;
				}
			}
			// Reached only when no item has the text; ui does not wrap an AssertionError.
			throw new AssertionError("no " + text + " in the menu");
		});
	}

	/** @return the visible shell that matches, waited for */
	private static Shell shell(Predicate<Shell> matches) throws InterruptedException
	{
		// Each check runs on the UI thread and returns the first visible shell that matches,
		// otherwise null, and the loop retries after 100 ms for up to 200 tries.
		for (int i = 0; i < 200; i++)
		{
			Shell shell = ui(() -> {
				for (Shell s : Display.getDefault().getShells())
					if (s.isVisible() && matches.test(s))
						return s;
				return null;
			});
			if (shell != null)
				return shell;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Depth-first preorder: the control itself, then each child's subtree in child order.
	 */
	private static List<Control> controls(Control control)
	{
		List<Control> all = new ArrayList<Control>(Arrays.asList(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				all.addAll(controls(child));
		return all;
	}

	/**
	 * Removes & mnemonic markers before comparing labels, then sends a Selection event to every
	 * button that matches instead of clicking.
	 */
	private static void press(Shell shell, String label)
	{
		for (Control c : controls(shell))
			if (c instanceof Button && ((Button) c).getText().replace("&", "").equals(label))
				c.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Goes through the wizard the action opened: sets its first option (Debug; the tablespace's contents), looks at
	 * the preview, finishes.
	 *
	 * @return the preview
	 */
	static String wizard(boolean firstOption) throws InterruptedException
	{
		// JFace sets a window's shell data to the window itself, which is how the wizard's shell
		// is recognised.
		Shell shell = shell(s -> s.getData() instanceof WizardDialog);
		return ui(() -> {
			for (Control c : controls(shell))
			{
				// Only the first check button in tree order is set. setSelection does not fire
				// listeners in SWT, so the Selection event is sent by hand for the wizard to see
				// the change.
				if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0)
				{
					((Button) c).setSelection(firstOption);
					c.notifyListeners(SWT.Selection, new Event());
					break;
				}
			}
			// The next page holds the preview, which is taken from the last visible StyledText
			// found in the tree.
			press(shell, "Next >");
			String preview = null;
			for (Control c : controls(shell))
				preview = c instanceof StyledText && c.isVisible() ? ((StyledText) c).getText() : preview;
			press(shell, "Finish");
			return preview;
		});
	}

	/**
	 * Polls up to 200 × 100 ms until the active editor is an SQL editor whose text starts with the
	 * given prefix.
	 */
	static MultiPageSQLEditor editor(String startsWith) throws InterruptedException
	{
		for (int i = 0; i < 200; i++)
		{
			MultiPageSQLEditor editor = ui(() -> page().getActiveEditor() instanceof MultiPageSQLEditor
					&& ((MultiPageSQLEditor) page().getActiveEditor()).getDocument().get().startsWith(startsWith)
							? (MultiPageSQLEditor) page().getActiveEditor() : null);
			if (editor != null)
				return editor;
			Thread.sleep(100);
		}
		throw new AssertionError("no editor with " + startsWith);
	}

	private static EnumObjectStatus status(EnumObjectType type, String name)
	{
		ServerIdentifier server = (ServerIdentifier) ETConfigurationManager.getDatasourcebyID(ORACLE).getData();
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(type);
		id.setSchema("TALON");
		id.setName(name);
		// Populates only the identifiers of the TALON-schema object from the server and reads the
		// status that comes back.
		return PopulationUtility.populateObject(server, FactoryTranslator.create(server, type), EnumPopulationType.IDENTIFIERS, id)
				.getObjectStatus();
	}

	@Test
	public void compileTwoValidProceduresWithAndWithoutDebug() throws Exception
	{
		// Runs the whole flow twice; for example, with debug true the preview is "ALTER PROCEDURE
		// TALON.LOG_SALE COMPILE DEBUG\n/\n\nALTER PROCEDURE TALON.RECORD_SALE COMPILE
		// DEBUG\n/\n\n".
		for (boolean debug : new boolean[] { false, true })
		{
			run("Compile", node("TALON", "Procedures", "LOG_SALE"), node("TALON", "Procedures", "RECORD_SALE"));
			// Started before the wizard is finished, so the result dialog shown after the job
			// cannot be missed.
			DialogCatcher result = DialogCatcher.start(ETMessages.ETUserFeedbackDecorator_0);
			String suffix = debug ? " DEBUG\n/\n" : "\n/\n";
			assertEquals("ALTER PROCEDURE TALON.LOG_SALE COMPILE" + suffix + "\nALTER PROCEDURE TALON.RECORD_SALE COMPILE" + suffix + "\n",
					wizard(debug));
			String text = result.await();
			assertTrue(text, text.contains("Compilation of 2 Procedure object(s) completed."));
		}
		// Checked against the server after both rounds, so the debug compile must also leave the
		// procedures valid.
		assertEquals(EnumObjectStatus.VALID, status(EnumObjectType.PROCEDURE, "LOG_SALE"));
		assertEquals(EnumObjectStatus.VALID, status(EnumObjectType.PROCEDURE, "RECORD_SALE"));
	}

	@Test
	public void compileOfBrokenFunctionShowsErrorsThenItsSourceFailsAlikeInTheEditor() throws Exception
	{
		// Closes editors without saving, so the editor found later can only be the one opened with
		// the function's source.
		ui(() -> page().closeAllEditors(false));
		run("Compile", node("TALON", "Functions", "ARCHIVED_TOTAL"));
		DialogCatcher result = DialogCatcher.start(ETMessages.ETUserFeedbackDecorator_0);
		wizard(false);
		String text = result.await();
		assertTrue(text, text.contains("1 object(s) failed to compile.")
				&& text.contains("TALON.ARCHIVED_TOTAL\t5\t29\tPLS-00103: Encountered the symbol \";\""));

		// The SQL editor that opens with the function's source re-runs it, and its single error
		// must carry the same line, column and message.
		MultiPageSQLEditor editor = editor("CREATE OR REPLACE FUNCTION archived_total");
		SQLEngineException error = error(editor);
		assertEquals(5, error.getBatchLineNumber());
		assertEquals(29, error.getBatchLinePosition());
		assertTrue(error.getMessage(), error.getMessage().contains("PLS-00103: Encountered the symbol \";\""));
	}

	/**
	 * @return the error of the editor's execution, waited for; the unit went as one batch: one error
	 */
	static SQLEngineException error(MultiPageSQLEditor editor) throws InterruptedException
	{
		// Joins jobs of the editor's object-id family, then reads the last error on the UI thread,
		// up to 200 tries 100 ms apart until one is found.
		SQLEngineException error = null;
		for (int i = 0; i < 200 && error == null; i++)
		{
			Job.getJobManager().join(editor.getObjectID(), null);
			error = ui(() -> editor.getLastSQLRequestError());
			Thread.sleep(100);
		}
		assertNotNull(error);
		// Counts the rows of the results page's tab titled "Errors", giving 0 when there is no
		// such tab; exactly one row is required.
		assertEquals(1, (int) ui(() -> {
			CTabFolder folder = editor.getResultsPage().getControl();
			for (int i = 0; i < folder.getItemCount(); i++)
				if (folder.getItem(i).getText().equals("Errors"))
					return ((Table) folder.getItem(i).getControl()).getItemCount();
			return 0;
		}));
		return error;
	}

	@Test
	public void dropOfEmptyTablespace() throws Exception
	{
		run("Drop", node("Tablespaces", "TS_SPARE"));
		DialogCatcher result = DialogCatcher.start(ETMessages.ETUserFeedbackDecorator_0);
		// Without the contents option the preview is the bare DROP TABLESPACE statement, followed
		// by the "/" line and a blank line.
		assertEquals("DROP TABLESPACE TS_SPARE\n/\n\n", wizard(false));
		String text = result.await();
		assertTrue(text, text.contains(com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages.ETDropAction_2));
	}

	@Test
	public void dropOfTablespaceWithTableRefusedWithoutContents() throws Exception
	{
		// The first attempt leaves the option unset, so the server refuses with ORA-01549. The
		// second sets it, adding INCLUDING CONTENTS, and succeeds.
		run("Drop", node("Tablespaces", "TS_ARCHIVE"));
		DialogCatcher result = DialogCatcher.start(ETMessages.ETUserFeedbackDecorator_0);
		wizard(false);
		String text = result.await();
		assertTrue(text, text.contains(com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages.ETDropAction_1)
				&& text.contains("ORA-01549"));

		run("Drop", node("Tablespaces", "TS_ARCHIVE"));
		result = DialogCatcher.start(ETMessages.ETUserFeedbackDecorator_0);
		assertEquals("DROP TABLESPACE TS_ARCHIVE INCLUDING CONTENTS\n/\n\n", wizard(true));
		text = result.await();
		assertTrue(text, text.contains(com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages.ETDropAction_2));
	}

	@Test
	public void dropOfTablespaceWithMaterializedViewOpensDependencies() throws Exception
	{
		run("Drop", node("Tablespaces", "TS_SALES"));
		// No result dialog is awaited here; after Finish the test waits for the dependency dialog
		// instead.
		wizard(true);
		Shell dialog = shell(s -> s.getData() instanceof ETDropTablespaceDependencyDialog);
		String leaf = ui(() -> {
			Tree tree = null;
			for (Control c : controls(dialog))
				tree = c instanceof Tree ? (Tree) c : tree;
			// Takes the first item at each of three levels: tablespace, folder, object.
			TreeItem tablespace = tree.getItem(0);
			TreeItem folder = tablespace.getItem(0);
			TreeItem mview = folder.getItem(0);
			tree.setSelection(mview);
			Event event = new Event();
			event.item = mview;
			// A DefaultSelection event carrying the item is what a double-click sends to a tree.
			tree.notifyListeners(SWT.DefaultSelection, event);
			return tablespace.getText() + " > " + folder.getText() + " > " + mview.getText();
		});
		assertEquals("TS_SALES > Materialized Views > TALON.SALES_BY_REGION", leaf);
		// The view's source opens in an SQL editor; the dialog is closed only after that editor is
		// found.
		MultiPageSQLEditor editor = editor("CREATE MATERIALIZED VIEW TALON.SALES_BY_REGION");
		ui(() -> {
			dialog.close();
			return null;
		});
		assertEquals("CREATE MATERIALIZED VIEW TALON.SALES_BY_REGION\nAS SELECT region, SUM(amount) AS total FROM sales GROUP BY region\n/\n\n",
				ui(() -> editor.getDocument().get()));
	}
}
