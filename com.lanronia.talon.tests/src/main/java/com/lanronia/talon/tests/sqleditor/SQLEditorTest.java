/*
 * Exercises SQL editors opened through the editor manager and through actions: scripts with result
 * tabs, error and parameter tabs, CSV export, Save As into a project, cancelling a save on close,
 * and a licence message. The ui helper runs a Callable through syncExec and returns its value.
 * await joins the editor's job family, then makes an empty ui call so that work the jobs queued
 * for the display runs first. dialog polls visible shells by title, controls flattens a widget
 * tree so buttons can be pressed by label, and cleanUp closes editors and deletes any project a
 * test created.
 */
package com.lanronia.talon.tests.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.junit.After;
import org.junit.Test;

import com.lanronia.dbobject.generic.Datatype;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumParameterType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.actions.ETOpenSQLEditorAction;
import com.lanronia.talon.ui.editors.MultiPageSQLEditor;
import com.lanronia.talon.ui.launcher.ETSQLProcedureExecutionEvent;
import com.lanronia.talon.ui.support.SQLEditorManager;

/**
 * Jobs J11-J14 and J20: the SQL editor opened through SQLEditorManager executes, shows, exports and saves.
 */
public class SQLEditorTest
{
	/**
	 * Name of the datasource most tests run against.
	 */
	private static final String PG = "Local PostgreSQL";

	/**
	 * Set only by the Save As test, so cleanUp deletes nothing otherwise.
	 */
	private IProject project;

	private static <T> T ui(Callable<T> callable)
	{
		// A one-element array carries the value computed on the UI thread back to the caller.
		Object[] result = new Object[1];
		Display.getDefault().syncExec(() -> {
			try
			{
				result[0] = callable.call();
			}
			catch (Exception e)
			{
				// Checked exceptions from the callable are rethrown unchecked; syncExec then
				// passes them to the calling thread wrapped in an SWTException.
				throw new RuntimeException(e);
			}
		});
		// The cast is unchecked; the caller's expected type decides T.
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	private static IWorkbenchPage page()
	{
		// Takes the first workbench window rather than the active one, so the result does not
		// depend on which window has focus.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** Waits for the editor's jobs and for the results drawn after them. */
	private static void await(MultiPageSQLEditor editor) throws Exception
	{
		// The job family is the editor's object id, so join waits for every job the editor
		// scheduled under it. The empty ui call then runs after whatever those jobs had already
		// queued with asyncExec.
		Job.getJobManager().join(editor.getObjectID(), null);
		ui(() -> null);
	}

	/** @return the texts of the cells of the result tab */
	private static String[][] results(MultiPageSQLEditor editor, String tab)
	{
		// Looks for the tab by exact title and returns null when no tab has that title.
		return ui(() -> {
			CTabFolder folder = editor.getResultsPage().getControl();
			for (int i = 0; i < folder.getItemCount(); i++)
			{
				if (folder.getItem(i).getText().equals(tab))
				{
					Table table = (Table) folder.getItem(i).getControl();
					// The array is rows by columns, filled cell by cell; a table with no rows
					// gives a zero-length array.
					String[][] cells = new String[table.getItemCount()][table.getColumnCount()];
					for (int r = 0; r < cells.length; r++)
						for (int c = 0; c < cells[r].length; c++)
							cells[r][c] = table.getItem(r).getText(c);
					return cells;
				}
			}
			return null;
		});
	}

	/** @return the visible shell with the title, waited for */
	private static Shell dialog(String title) throws InterruptedException
	{
		// Polls up to 100 times at 100 ms, about ten seconds, checking visibility and exact title
		// on the UI thread. If no shell appears, it fails with an AssertionError naming the title.
		for (int i = 0; i < 100; i++)
		{
			Shell shell = ui(() -> {
				for (Shell s : Display.getDefault().getShells())
					if (s.isVisible() && title.equals(s.getText()))
						return s;
				return null;
			});
			if (shell != null)
				return shell;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	@After
	public void cleanUp() throws Exception
	{
		// Closes editors without saving, so an editor changed by a failing test raises no prompt.
		ui(() -> page().closeAllEditors(false));
		if (project != null)
			project.delete(true, null);
	}

	private void scriptAndExport(String datasource) throws Exception
	{
		// The script holds two queries separated by a comment line, which is why two result tabs,
		// "Result 1" and "Result 2", are read below.
		MultiPageSQLEditor editor = ui(() -> (MultiPageSQLEditor) SQLEditorManager.createNewSQLEditor(null, "Untitled SQL",
				"select name, created from customers order by id;\n-- the orders\nselect id, amount from orders order by id;",
				null, datasource, true, true));
		await(editor);
		// Row 1 is the second customer by id; column 1 is the date as text.
		assertEquals("Bob Baker", results(editor, "Result 1")[1][0]);
		assertEquals("2023-03-02", results(editor, "Result 1")[1][1]);
		assertEquals(5, results(editor, "Result 2").length);
		File file = File.createTempFile("tmp_sqleditor", ".csv");
		try
		{
			// The ui call returns what export gives back, and join waits for the file to be
			// written before it is read.
			ui(() -> editor.getResultsPage().export(0, file.getPath())).join();
			List<String> lines = Files.readAllLines(file.toPath());
			// A header line comes first, then one line per row; text values are quoted and dates
			// are not.
			assertEquals(Arrays.asList("name,created", "\"Alice Archer\",2023-01-15", "\"Bob Baker\",2023-03-02",
					"\"Carol Cooper\",2024-06-30"), lines);
		}
		finally
		{
			file.delete();
		}
	}

	@Test
	public void scriptShowsTwoResultSetsAndExportsPostgreSQL() throws Exception
	{
		scriptAndExport(PG);
	}

	@Test
	public void scriptShowsTwoResultSetsAndExportsMariaDB() throws Exception
	{
		scriptAndExport("Local MariaDB");
	}

	/** The failing statement's error reaches the job (its error list) and the Errors tab, with its line. */
	@Test
	public void errorShowsBatchAndLine() throws Exception
	{
		MultiPageSQLEditor editor = ui(() -> (MultiPageSQLEditor) SQLEditorManager.createNewSQLEditor(null, "Untitled SQL",
				"select 1;\n\nselect *\n  from no_such_table;", null, PG, true, true));
		await(editor);
		assertEquals(4, editor.getLastSQLRequestError().getBatchLineNumber());
		String[] error = results(editor, "Errors")[0];
		assertEquals("2", error[0]);
		assertEquals("4", error[1]);
		assertTrue(error[3], error[3].contains("no_such_table"));
		Shell problem = dialog("Problem Occurred"); // the job's error status
		ui(() -> {
			problem.close();
			return null;
		});
	}

	/** A routine run as the launcher starts it: the OUT values on the Parameters tab. */
	@Test
	public void procedureShowsOutParameters() throws Exception
	{
		// Builds the call by hand, as the launcher would. The first parameter has no parameter
		// type set and carries the value 3; the two OUTPUT parameters carry no value.
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(EnumObjectType.PROCEDURE);
		id.setCatalog("talon");
		id.setSchema("sales");
		id.setName("describe_customer");
		Parameter in = new Parameter();
		in.setName("p_id");
		in.setDatatype(new Datatype("integer", Integer.valueOf(Types.INTEGER)));
		in.setValue(Integer.valueOf(3));
		Parameter name = new Parameter();
		name.setName("p_name");
		name.setParameterType(EnumParameterType.OUTPUT);
		name.setDatatype(new Datatype("varchar", Integer.valueOf(Types.VARCHAR)));
		Parameter created = new Parameter();
		created.setName("p_created");
		created.setParameterType(EnumParameterType.OUTPUT);
		created.setDatatype(new Datatype("date", Integer.valueOf(Types.DATE)));
		MultiPageSQLEditor editor = ui(() -> (MultiPageSQLEditor) SQLEditorManager.createOrReuseSQLEditor(null, null, null,
				new ETSQLProcedureExecutionEvent(id, Arrays.asList(in, name, created), false, PG, "run", null)));
		await(editor);
		// Row 0 of the Parameters tab holds the two OUT values in order: the name and the date of
		// customer 3.
		assertEquals(Arrays.asList("Carol Cooper", "2024-06-30"), Arrays.asList(results(editor, "Parameters")[0]));
	}

	/** Save As: NewSQLFileWizard chooses the project file; the script is written, bound and reopened as the file. */
	@Test
	public void saveAsWritesBoundProjectFile() throws Exception
	{
		// nanoTime gives each run a fresh project name; cleanUp deletes the project.
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("tmp_sqleditor_" + System.nanoTime());
		project.create(null);
		project.open(null);
		MultiPageSQLEditor editor = ui(() -> (MultiPageSQLEditor) SQLEditorManager.createNewSQLEditor(null, "Untitled SQL",
				"select 42;", null, PG));
		// doSaveAs opens a modal wizard, so it is queued with asyncExec and the test thread waits
		// for the shell instead of blocking in syncExec.
		Display.getDefault().asyncExec(() -> editor.doSaveAs());
		Shell shell = dialog("New SQL File");
		ui(() -> {
			WizardNewFileCreationPage page = (WizardNewFileCreationPage) ((WizardDialog) shell.getData()).getCurrentPage();
			page.setContainerFullPath(project.getFullPath());
			page.setFileName("saved.sql");
			// Button labels may carry the & mnemonic marker, which is stripped before comparing.
			for (Control c : controls(shell))
				if (c instanceof Button && ((Button) c).getText().replace("&", "").equals("Finish"))
					c.notifyListeners(SWT.Selection, null);
			return null;
		});
		IFile file = project.getFile(new Path("saved.sql"));
		// the save continues in the runnable that opened the wizard: wait until it reopened the file
		for (int i = 0; i < 100 && !ui(() -> page().getActiveEditor().getEditorInput() instanceof IFileEditorInput); i++)
			Thread.sleep(100);
		// The content is decoded with the file's own charset.
		assertEquals("select 42;", new String(file.getContents().readAllBytes(), file.getCharset()));
		// The file's datasource binding is read back from the SQL editor config model.
		assertEquals(PG, ETConfigurationManager.getSQLEditorConfigModel().getConfigElement(file).getDatasourceID());
		IEditorPart reopened = ui(() -> page().getActiveEditor());
		assertEquals(file, ((IFileEditorInput) reopened.getEditorInput()).getFile());
		assertTrue(reopened instanceof MultiPageSQLEditor);
	}

	/** Closing a changed untitled script with Save, then cancelling the New SQL File wizard, keeps the editor open. */
	@Test
	public void cancelledSaveOnCloseKeepsEditor() throws Exception
	{
		MultiPageSQLEditor editor = ui(() -> (MultiPageSQLEditor) SQLEditorManager.createNewSQLEditor(null, "Untitled SQL",
				"select 42;", null, PG));
		ui(() -> {
			editor.getDocument().set("select 43;");
			return null;
		});
		// Closing with save set to true prompts for the changed editor; the call is queued
		// asynchronously because the prompt is modal.
		Display.getDefault().asyncExec(() -> page().closeEditor(editor, true));
		Shell prompt = dialog("Save Resource");
		ui(() -> {
			for (Control c : controls(prompt))
				if (c instanceof Button && ((Button) c).getText().replace("&", "").equals("Save"))
					c.notifyListeners(SWT.Selection, null);
			return null;
		});
		// Choosing Save for an untitled script opens the New SQL File wizard; closing it without
		// Finish cancels the save.
		Shell wizard = dialog("New SQL File");
		ui(() -> {
			wizard.close();
			return null;
		});
		// One more round on the UI thread lets the close request finish before the editor is
		// checked.
		ui(() -> null);
		assertTrue(ui(() -> !editor.isDisposed() && Arrays.asList(page().getEditors()).contains(editor)));
		assertEquals("select 43;", editor.getDocument().get());
	}

	/** @return the control and all its descendants */
	private static List<Control> controls(Control control)
	{
		// Depth-first, with each parent before its children; the argument itself comes first in
		// the list.
		List<Control> all = new ArrayList<Control>(Arrays.asList(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				all.addAll(controls(child));
		return all;
	}

	/**
	 * Explain plan stays behind the licence check: the licence handler's message. The editor is opened by
	 * ETOpenSQLEditorAction off the UI thread, as the tablespace dialog runs it in a job.
	 */
	@Test
	public void explainPlanShowsLicenceMessage() throws Exception
	{
		// run is called on the test thread, not the UI thread, so the editor appears later and is
		// polled for.
		new ETOpenSQLEditorAction("Untitled SQL", "select 1", PG).run(null);
		MultiPageSQLEditor editor = null;
		for (int i = 0; i < 100 && editor == null; i++)
		{
			Thread.sleep(100);
			editor = ui(() -> page().getActiveEditor() instanceof MultiPageSQLEditor
					? (MultiPageSQLEditor) page().getActiveEditor() : null);
		}
		assertNotNull(editor);
		MultiPageSQLEditor explained = editor;
		// Queued so that the modal licence dialog does not block the test thread.
		Display.getDefault().asyncExec(() -> explained.explainPlan());
		Shell shell = dialog("Talon");
		String message = ui(() -> {
			String texts = "";
			for (Control c : controls(shell))
				if (c instanceof Label)
					texts += ((Label) c).getText();
			shell.close();
			return texts;
		});
		assertTrue(message, message.contains("not available with your license"));
	}
}
