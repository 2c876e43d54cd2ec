/*
 * Tests the stored-routine launch path end to end against the sample servers. saved() fills each
 * IN parameter of a routine through ETINParameterContentProvider and stores the values as mementos
 * in a launch configuration. bind() runs the delegate on that configuration, and the
 * BindingDelegate subclass stops before the SQL editor, so the bound Java values can be inspected.
 * Other tests cover the configuration's object lookup and the memento round trip. They also cover
 * the Main tab writing values, which routine nodes are runnable, the Run As dialog, and a real run
 * whose OUT values appear in the SQL editor.
 */
package com.lanronia.talon.tests.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.sqlengine.DefaultIndicator;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.editors.MultiPageSQLEditor;
import com.lanronia.talon.ui.launcher.ETBaseProcedureLaunchConfigurationDelegate;
import com.lanronia.talon.ui.launcher.ETParameterValueBase;
import com.lanronia.talon.ui.launcher.ETProcedureLaunchShortcut;
import com.lanronia.talon.ui.launcher.ETProcedureMainTab;
import com.lanronia.talon.ui.launcher.NodeCallableTester;
import com.lanronia.talon.ui.launcher.contentprovider.ETINParameterContentProvider;
import com.lanronia.talon.ui.launcher.contentprovider.ETParameterRequest;
import com.lanronia.talon.ui.launcher.objectpopulation.ConfigHandlerImpl;
import com.lanronia.talon.ui.views.ETDatasourceTreeNode;

/**
 * Jobs J15/J16: stored routine launch configurations. The delegate binds the saved values, the tab saves them, Run
 * As on a routine node asks for its IN values on the Main tab.
 */
public class RoutineLaunchTest
{
	/**
	 * P is the launch configuration type ID, and it is also the prefix of every attribute key
	 * written below.
	 */
	private static final String P = "com.lanronia.talon.ui.launch.routine.configuration"; //$NON-NLS-1$
	private static final String PG = "Local PostgreSQL", MARIADB = "Local MariaDB"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * A sentinel compared by identity in saved(), so it can never clash with a String value or
	 * with null.
	 */
	private static final Object DEFAULT = new Object();

	/** The delegate's launch up to the SQL editor: keeps the bound parameters. */
	static class BindingDelegate extends ETBaseProcedureLaunchConfigurationDelegate
	{
		/**
		 * Stays null unless the delegate reaches launchConfiguration; bind() asserts on that.
		 */
		Collection<Parameter> bound;

		/**
		 * Replaces the step that hands the call to the SQL editor, so the test only captures the
		 * parameters with their bound values.
		 */
		protected void launchConfiguration(String mode, ILaunch launch, IProgressMonitor monitor)
		{
			bound = getParameterCollection();
		}
	}

	static IETDatasource connect(String id) throws Exception
	{
		IETDatasource ds = ETConfigurationManager.getDatasourcebyID(id);
		((ServerIdentifier) ds.getData()).connect();
		return ds;
	}

	/**
	 * The working copy has no container and is never saved here. Its name is the routine name
	 * prefixed with tmp_launcher_, and the catalog is always talon.
	 */
	static ILaunchConfigurationWorkingCopy config(String ds, String schema, String name, EnumObjectType type) throws Exception
	{
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(P)
				.newInstance(null, "tmp_launcher_" + name); //$NON-NLS-1$
		wc.setAttribute(P + ".DATASOURCE_ID", ds); //$NON-NLS-1$
		wc.setAttribute(P + ".CATALOG", "talon"); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(P + ".SCHEMA", schema); //$NON-NLS-1$
		wc.setAttribute(P + ".OBJECTNAME", name); //$NON-NLS-1$
		wc.setAttribute(P + ".OBJECTTYPE", type.toString()); //$NON-NLS-1$
		return wc;
	}

	/**
	 * @return a configuration of the routine with the values (name, value pairs; null for NULL, DEFAULT) saved as the
	 *         tab saves them
	 */
	static ILaunchConfigurationWorkingCopy saved(String ds, String schema, String name, EnumObjectType type, Object... values) throws Exception
	{
		connect(ds);
		// The schema may be null, as for the MariaDB routines.
		ObjectIdentifier oid = GenericFactory.eINSTANCE.createObjectIdentifier(name, schema, "talon", null); //$NON-NLS-1$
		oid.setType(type);
		Map<String, String> saved = new HashMap<String, String>();
		for (Object o : new ETINParameterContentProvider().getElements(new ETParameterRequest(ds, oid, true)))
		{
			ETParameterValueBase value = (ETParameterValueBase) o;
			// values holds name/value pairs, so the value sits one slot after its name. For
			// (p_customer, null, p_amount, DEFAULT, p_id, 7), p_amount is at index 2 and its value
			// DEFAULT is at index 3.
			Object v = values[Arrays.asList(values).indexOf(value.getName()) + 1];
			if (v == null)
				value.setNull(true);
			else if (v == DEFAULT)
				value.setDefault(true);
			else
				value.setValue((String) v);
			// The key is the parameter's parent followed directly by its name, with no separator,
			// and the value is the memento string.
			saved.put(value.getParameter().getParent() + value.getName(), value.toStringMemento());
		}
		// Every pair must have matched a distinct parameter. Three pairs must yield three keys, so
		// the routine's IN parameters and the pairs given have to agree.
		assertEquals(values.length / 2, saved.size());
		ILaunchConfigurationWorkingCopy wc = config(ds, schema, name, type);
		wc.setAttribute(P + ".PARAMETERVALUES", saved); //$NON-NLS-1$
		return wc;
	}

	/** @return what the delegate bound to each parameter of the routine for the saved values */
	static Map<String, Object> bind(String ds, String schema, String name, EnumObjectType type, Object... values) throws Exception
	{
		ILaunchConfigurationWorkingCopy wc = saved(ds, schema, name, type, values);
		BindingDelegate delegate = new BindingDelegate();
		// Runs in run mode with a fresh Launch and no monitor, and returns after the overridden
		// launchConfiguration has captured the parameters.
		delegate.launch(wc, "run", new Launch(wc, "run", null), null); //$NON-NLS-1$ //$NON-NLS-2$
		assertNotNull("not launched", delegate.bound); //$NON-NLS-1$
		Map<String, Object> bound = new HashMap<String, Object>();
		// A HashMap keeps null values as entries, so a NULL binding shows as a present key with a
		// null value rather than as a missing key.
		for (Parameter p : delegate.bound)
			bound.put(p.getName(), p.getValue());
		return bound;
	}

	@Test
	public void delegateBindsEachValueKind() throws Exception
	{
		// The saved date string must bind as a java.sql.Date and "10" as an Integer.
		Map<String, Object> b = bind(PG, "sales", "shift_date", EnumObjectType.PROCEDURE, "p_date", "01/15/2024 12:00:00.000 AM", "p_days", "10"); //$NON-NLS-1$
		assertEquals(java.sql.Date.valueOf("2024-01-15"), b.get("p_date")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Integer.valueOf(10), b.get("p_days")); //$NON-NLS-1$
		b = bind(MARIADB, null, "add_order", EnumObjectType.PROCEDURE, "p_customer", null, "p_amount", DEFAULT, "p_id", "7"); //$NON-NLS-1$
		assertTrue(b.containsKey("p_customer")); //$NON-NLS-1$
		assertNull(b.get("p_customer")); //$NON-NLS-1$
		// A parameter set to default binds the DefaultIndicator singleton, hence assertSame.
		assertSame(DefaultIndicator.getInstance(), b.get("p_amount")); //$NON-NLS-1$
		assertEquals(Integer.valueOf(7), b.get("p_id")); //$NON-NLS-1$
		// The function's string parameter binds unchanged.
		b = bind(PG, "sales", "greet", EnumObjectType.FUNCTION, "p_name", "Ada"); //$NON-NLS-1$
		assertEquals("Ada", b.get("p_name")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A saved value that is no integer goes to the server as typed (which refuses it), not as NULL. */
	@Test
	public void delegateKeepsValueItCannotConvert() throws Exception
	{
		Map<String, Object> b = bind(PG, "sales", "shift_date", EnumObjectType.PROCEDURE, "p_date", "01/15/2024 12:00:00.000 AM", "p_days", "ten"); //$NON-NLS-1$
		assertEquals("ten", b.get("p_days")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void configurationFindsItsRoutineOnly() throws Exception
	{
		connect(PG);
		List<String> names = new ArrayList<String>();
		// Even with a null pattern, the configuration's handler yields only the routine it names
		// and no other object of the schema.
		for (Object o : new ConfigHandlerImpl(config(PG, "sales", "greet", EnumObjectType.FUNCTION)).getObjectsLike(null)) //$NON-NLS-1$ //$NON-NLS-2$
			names.add(((ObjectRoot) o).getName());
		assertEquals(Collections.singletonList("greet"), names); //$NON-NLS-1$
	}

	@Test
	public void mementoKeepsValueAndFlags()
	{
		ETParameterValueBase value = new ETParameterValueBase();
		value.setValue("01/15/2024 12:00:00.000 AM"); //$NON-NLS-1$
		List<Boolean> flags = new ArrayList<Boolean>();
		// Round 0 has no flags, round 1 sets null, and round 2 also sets default. The expected
		// pairs (false,false), (true,false), (false,true) show that setting default leaves useNull
		// false in the copy, while the value string survives every round.
		for (int i = 0; i < 3; i++)
		{
			if (i == 1)
				value.setNull(true);
			if (i == 2)
				value.setDefault(true);
			ETParameterValueBase copy = new ETParameterValueBase();
			copy.fromStringMemento(value.toStringMemento());
			assertEquals(value.getValue(), copy.getValue());
			flags.addAll(Arrays.asList(copy.useNull(), copy.useDefault()));
		}
		assertEquals(Arrays.asList(false, false, true, false, false, true), flags);
	}

	@Test
	public void tabSavesValuesOfConfigurationWithoutSavedValues() throws Exception
	{
		connect(PG);
		// Saved with no PARAMETERVALUES attribute. The working copy is edited, and the saved
		// original is deleted in finally.
		final ILaunchConfiguration saved = config(PG, "sales", "describe_customer", EnumObjectType.PROCEDURE).doSave(); //$NON-NLS-1$ //$NON-NLS-2$
		final ILaunchConfigurationWorkingCopy wc = saved.getWorkingCopy();
		try
		{
			Display.getDefault().syncExec(() -> {
				// The tab needs a parent shell on the UI thread; the throwaway shell is disposed
				// even if the tab throws.
				Shell shell = new Shell();
				try
				{
					ETProcedureMainTab tab = new ETProcedureMainTab("run"); //$NON-NLS-1$
					tab.createControl(shell);
					tab.initializeFrom(wc);
					// Applying from an empty configuration must still write one entry per IN
					// parameter. For describe_customer that is the single key ending in p_id.
					tab.performApply(wc);
				}
				finally
				{
					shell.dispose();
				}
			});
			assertEquals(Collections.singleton("talon.sales.describe_customerp_id"), //$NON-NLS-1$
					wc.getAttribute(P + ".PARAMETERVALUES", Collections.<String, String> emptyMap()).keySet()); //$NON-NLS-1$
		}
		finally
		{
			saved.delete();
		}
	}

	static Object node(String ds, String... path) throws Exception
	{
		// Walks from the datasource root through child labels by exact toString match. A missing
		// label fails with that label as the message, and if several children match, the last one
		// is kept.
		Object node = new ETDatasourceTreeNode(connect(ds));
		for (String label : path)
		{
			// The root and deeper nodes are different types, so the cast is chosen by the node's
			// type.
			Object[] children = node instanceof ETDatasourceTreeNode ? ((ETDatasourceTreeNode) node).getChildren()
					: ((com.lanronia.talon.ui.views.ETExplorerTreeNode) node).getChildren();
			node = null;
			for (Object child : children)
				if (child.toString().equals(label))
					node = child;
			assertNotNull(label, node);
		}
		return node;
	}

	@Test
	public void runnableRoutines() throws Exception
	{
		NodeCallableTester tester = new NodeCallableTester();
		// Only the PostgreSQL procedure and the function greet are runnable; the PostgreSQL
		// function list_customers and the MariaDB function greet are not.
		assertTrue(tester.test(node(PG, "sales", "Procedures", "describe_customer"), "isNodeRunnable", null, null)); //$NON-NLS-1$
		assertTrue(tester.test(node(PG, "sales", "Functions", "greet"), "isNodeRunnable", null, null)); //$NON-NLS-1$
		assertFalse(tester.test(node(PG, "sales", "Functions", "list_customers"), "isNodeRunnable", null, null)); //$NON-NLS-1$
		assertFalse(tester.test(node(MARIADB, "talon", "Functions", "greet"), "isNodeRunnable", null, null)); //$NON-NLS-1$
	}

	@Test
	public void runAsAsksForInValuesOnMainTab() throws Exception
	{
		final Object node = node(PG, "sales", "Procedures", "describe_customer"); //$NON-NLS-1$
		final List<String> seen = new ArrayList<String>();
		Display.getDefault().syncExec(() -> {
			// The timer is queued before the shortcut opens the launch dialog, so it can inspect
			// and close the dialog. It retries up to 200 times at 100 ms.
			Display.getDefault().timerExec(100, new Runnable()
			{
				int tries;

				public void run()
				{
					for (Shell shell : Display.getDefault().getShells())
						if (shell.isVisible() && shell.getData() instanceof ILaunchConfigurationDialog)
						{
							ILaunchConfigurationDialog dialog = (ILaunchConfigurationDialog) shell.getData();
							seen.add(dialog.getActiveTab().getClass().getSimpleName());
							seen.add(dialog.getActiveTab().getErrorMessage());
							// Reads the first column of the first Table found depth-first in the
							// dialog, which lists the IN parameters.
							for (TableItem item : find(shell, Table.class).getItems())
								seen.add(item.getText(0));
							shell.close();
							return;
						}
					if (tries++ < 200)
						Display.getDefault().timerExec(100, this);
				}
			});
			new ETProcedureLaunchShortcut().launch(new StructuredSelection(node), "run"); //$NON-NLS-1$
		});
		// Deletes every launch configuration known to the launch manager, including the one the
		// shortcut created.
		for (ILaunchConfiguration config : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations())
			config.delete();
		assertEquals(Arrays.asList("ETProcedureMainTab", //$NON-NLS-1$
				"A value is required for every parameter that is not set to null or default.", "p_id"), seen); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The launch runs the routine in the SQL editor, whose Parameters tab shows the OUT values. */
	@Test
	public void runShowsOutValuesInSQLEditor() throws Exception
	{
		for (String ds : new String[] { PG, MARIADB })
		{
			// Launches directly from the unsaved working copy with p_id 2. The == test is by
			// reference and holds because ds iterates the very constants PG and MARIADB.
			saved(ds, ds == PG ? "sales" : null, "describe_customer", EnumObjectType.PROCEDURE, "p_id", "2").launch("run", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			List<String> out = new ArrayList<String>();
			for (int i = 0; i < 100 && out.isEmpty(); i++)
			{
				Thread.sleep(100);
				Display.getDefault().syncExec(() -> {
					IEditorPart editor = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getActiveEditor();
					// The editor counts as done only when its title names the routine and no job
					// belongs to its object ID. The rows of its Parameters tab are then read as
					// pairs from their first two columns. It polls up to 100 times.
					if (editor instanceof MultiPageSQLEditor && editor.getTitle().contains("describe_customer") //$NON-NLS-1$
							&& Job.getJobManager().find(((MultiPageSQLEditor) editor).getObjectID()).length == 0)
						for (CTabItem tab : ((MultiPageSQLEditor) editor).getResultsPage().getControl().getItems())
							if (tab.getText().equals("Parameters")) //$NON-NLS-1$
								for (TableItem item : ((Table) tab.getControl()).getItems())
									out.addAll(Arrays.asList(item.getText(0), item.getText(1)));
				});
			}
			assertEquals(ds, Arrays.asList("Bob Baker", "2023-03-02"), out); //$NON-NLS-1$ //$NON-NLS-2$
			// Editors are closed without saving, so the next server's editor becomes the active
			// one.
			Display.getDefault().syncExec(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().closeAllEditors(false));
		}
	}

	/**
	 * Depth-first search that returns the first control of the given type, or null if none is
	 * found.
	 */
	static <T> T find(org.eclipse.swt.widgets.Control control, Class<T> type)
	{
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof org.eclipse.swt.widgets.Composite)
			for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren())
			{
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}
}
