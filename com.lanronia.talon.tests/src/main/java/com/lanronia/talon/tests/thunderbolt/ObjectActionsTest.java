/*
 * Exercises the action layer through content providers looked up by datasource name, with objects
 * built from bare identifiers rather than read from a server. One test compares the action map of
 * a PostgreSQL table with its action class names, then checks the ordered menu texts and icons
 * built from it for one table node. A second test initializes a database drop on the database
 * named mysql, without connecting, and reads the title of the dialog it opens. A third test
 * connects to MariaDB, creates a table, and drops it together with talon.customers in one job. It
 * then checks that the error dialog names both the refused table and the one that was already
 * dropped.
 */
package com.lanronia.talon.tests.thunderbolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.tests.explorer.DialogCatcher;
import com.lanronia.talon.ui.actions.ETSimpleActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.ETActionFactory;
import com.lanronia.talon.ui.actions.thunderbolt.ETExecuteAction;
import com.lanronia.talon.ui.actions.thunderbolt.ETObjectActionsContributionItem;
import com.lanronia.talon.ui.actions.thunderbolt.ETUserFeedbackListener;
import com.lanronia.talon.ui.actions.thunderbolt.IETTBAction;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETDropAction;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETDropDatabaseAction;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETExtractAction;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETExtractToProjectAction;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETMessages;

/**
 * Issue 5, the UI glue of the object actions: the action map of a server and object type, the context menu items built
 * from it for Datasource Explorer nodes, and the refusal to drop the MySQL master catalog.
 */
public class ObjectActionsTest
{
	/**
	 * The cast accepts null, which gives null, but it throws ClassCastException for a provider
	 * that is not a database content provider.
	 */
	private static IETDBContentProvider provider(String datasourceID)
	{
		return (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(datasourceID);
	}

	/**
	 * Catalog and schema may be null, as in the drop of the mysql database, where only the name
	 * identifies it.
	 */
	private static ObjectRoot root(EnumObjectType type, String catalog, String schema, String name)
	{
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(type);
		id.setCatalog(catalog);
		id.setSchema(schema);
		id.setName(name);
		return new ObjectRoot(id);
	}

	@Test
	public void menuOfPostgreSQLTable()
	{
		final IETDBContentProvider provider = provider("Local PostgreSQL");
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("Extract", ETExtractAction.class.getName());
		expected.put("ExtractToProject", ETExtractToProjectAction.class.getName());
		expected.put("Drop", ETDropAction.class.getName());
		// Map equality compares keys and values regardless of order, so this pins the set of
		// action names and their classes but not the menu order.
		assertEquals(expected, ETActionFactory.getActionUIMap(provider.getNativeDatasource(), EnumObjectType.TABLE));

		final IETModelElement element = new ETModelElement(ETElementTypeEnum.TABLE, root(EnumObjectType.TABLE, "talon", "sales", "orders"));
		// An explorer node made inline, giving createItems the provider's unique identifier, the
		// table element and the provider itself.
		IETTreeNode node = new IETTreeNode()
		{
			public String getDatasourceID()
			{
				return provider.getUniqueIdentifier();
			}

			public IETModelElement getModelElement()
			{
				return element;
			}

			public IETContentProvider getContentProvider()
			{
				return provider;
			}
		};
		List<String> texts = new ArrayList<String>();
		// A null selection provider is passed, and each item is cast to ActionContributionItem, so
		// any other kind of item fails the test with ClassCastException.
		for (IContributionItem item : ETObjectActionsContributionItem.createItems(new StructuredSelection(node), null))
		{
			IETTBAction action = (IETTBAction) ((ActionContributionItem) item).getAction();
			texts.add(action.getText());
			assertNotNull(action.getImageDescriptor());
		}
		// Menu texts differ from the map keys ("ExtractToProject" shows as "Extract to Project"),
		// and unlike the map comparison this one checks order.
		assertEquals(Arrays.asList("Extract", "Extract to Project", "Drop"), texts);
	}

	@Test
	public void dropOfMasterCatalogRefused()
	{
		IETDBContentProvider provider = provider("Local MariaDB");
		final ETDropDatabaseAction action = new ETDropDatabaseAction();
		// The Drop action of the database map is wrapped, with a selection of the single database
		// mysql.
		action.initialize(ActionManager.getActionMap(provider.getNativeDatasource(), EnumObjectType.DATABASE).getAction("Drop"),
				new ETSimpleActionSelection(Arrays.asList(root(EnumObjectType.DATABASE, null, null, "mysql")), provider));
		final String[] shown = new String[1];
		final Display display = Display.getDefault();
		// run() opens a modal dialog that blocks the UI thread, so a timer queued first fires
		// inside that dialog's event loop after 1000 ms, records its title and closes it, letting
		// run() and syncExec return.
		display.syncExec(() -> {
			display.timerExec(1000, () -> {
				Shell shell = display.getActiveShell();
				shown[0] = shell.getText();
				shell.close();
			});
			// unconnected: a drop that went on would fail on setCurrentCatalog
			action.run();
		});
		assertEquals(ETMessages.ETDropDatabaseAction_1, shown[0]);
	}

	/** MariaDB commits each DROP: a drop refused at its second object names the first, dropped, in the error's details. */
	@Test
	public void partlyDoneDropMariaDB() throws Exception
	{
		IETDBContentProvider provider = provider("Local MariaDB");
		// The test needs connect() to return null before it touches the server's JDBC connection.
		assertNull(provider.connect());
		ServerIdentifier server = provider.getNativeDatasource();
		// The nanoTime suffix gives each run its own table name, so a table left over from an
		// earlier run cannot clash.
		String name = "tmp_drop_" + System.nanoTime();
		server.getConnection().getConnection().createStatement().execute("CREATE TABLE " + name + " (id int)");
		// The fresh table comes first, so it is dropped and committed before the drop of
		// talon.customers is refused.
		ETExecuteAction execute = new ETExecuteAction(ActionManager.getActionMap(server, EnumObjectType.TABLE).getAction("Drop"),
				Arrays.asList(root(EnumObjectType.TABLE, "talon", null, name), root(EnumObjectType.TABLE, "talon", null, "customers")));
		// The listener is attached before the job is scheduled, so the job's end cannot pass
		// unseen.
		new ETUserFeedbackListener(execute.getJob()).setErrorMessage("not all dropped");
		// The catcher starts before scheduling, because the error dialog can appear as soon as the
		// job fails.
		DialogCatcher dialog = DialogCatcher.start(com.lanronia.talon.ui.actions.thunderbolt.ETMessages.ETUserFeedbackDecorator_0);
		execute.getJob().schedule();
		String text = dialog.await();
		assertNotNull("no error dialog", text);
		assertTrue(text, text.contains("talon.customers: ") && text.contains("failure (the server committed each statement at once): talon." + name));
	}
}
