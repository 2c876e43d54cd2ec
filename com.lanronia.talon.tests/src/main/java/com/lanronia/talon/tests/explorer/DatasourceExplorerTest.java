/*
 * Drives the Datasource Explorer view of the running workbench. It opens the view on the UI thread
 * and connects each datasource. It then walks the viewer's content provider down to a procedure
 * node and checks the model data and selection behind it. The refused-login and declined-prompt
 * tests pair a UI-thread action with a DialogCatcher. The catcher is started before the action so
 * that it can find and close the dialog that the action opens. The shared static view must be set
 * by view() before children() or child() are used.
 */
package com.lanronia.talon.tests.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.Procedure;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.actions.ETDatasourceConnectProgress;
import com.lanronia.talon.ui.model.IETLaunchableTreeNode;
import com.lanronia.talon.ui.views.ETDatasourceExplorerContrib;
import com.lanronia.talon.ui.views.ETDatasourceExplorerView;
import com.lanronia.talon.ui.views.ETExplorerTreeNode;

/**
 * Job X: the Datasource Explorer lists the registered datasources, connects them (ETDatasourceConnectProgress) and
 * shows their schemas or databases with the objects; a refused login shows the server's message; a declined connect
 * prompt cancels.
 */
public class DatasourceExplorerTest
{
	/**
	 * Assigned inside the UI-thread lambda in view(), which cannot assign a local variable;
	 * children() and child() read it.
	 */
	private static ETDatasourceExplorerView view;

	/**
	 * syncExec blocks until the lambda has run, so the field is set when it is returned.
	 * Exceptions are wrapped because Runnable cannot throw checked exceptions.
	 */
	private static ETDatasourceExplorerView view() throws Exception
	{
		Display.getDefault().syncExec(() -> {
			try
			{
				view = (ETDatasourceExplorerView) PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
						.showView(ETDatasourceExplorerView.ID);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		return view;
	}

	/**
	 * Asks the viewer's own content provider, so the result is what the tree would show under that
	 * node.
	 */
	private static Object[] children(Object node)
	{
		return ((ITreeContentProvider) view.getViewer().getContentProvider()).getChildren(node);
	}

	/**
	 * Labels are gathered first so that a failed lookup lists what was there. The second
	 * children() call must return the same order for indexOf to pick the right child. With
	 * duplicate labels, the first one wins.
	 */
	private static Object child(Object node, String label)
	{
		List<String> labels = new ArrayList<String>();
		for (Object child : children(node))
			labels.add(child.toString());
		assertTrue(label + " not in " + labels, labels.contains(label));
		return children(node)[labels.indexOf(label)];
	}

	/**
	 * Polls at most 200 times at 100 ms, about 20 seconds. On timeout it returns silently, and the
	 * assertions that follow report the failure.
	 */
	private static void waitConnected(IETDatasource ds, boolean connected) throws InterruptedException
	{
		for (int i = 0; i < 200 && ((ServerIdentifier) ds.getData()).isConnected() != connected; i++)
			Thread.sleep(100);
	}

	@Test
	public void connectsAndShowsObjects() throws Exception
	{
		view();
		assertTrue(ETTalonContributorsProvider.getContributorsProvider().getDatasourceExplorer() instanceof ETDatasourceExplorerContrib);
		for (final IETDatasource ds : ETConfigurationManager.getDatasources())
		{
			// the stand-in Oracle and DB2 servers' explorers are OracleJobsTest's and DB2JobsTest's
			if (ds.getServerType() == EnumServerType.ORACLE || ds.getServerType() == EnumServerType.DB2)
				continue;
			// The connect may finish off the UI thread, so the test waits for the server's
			// connected state before reading the tree.
			Display.getDefault().syncExec(() -> view.connect(ds.getUniqueIdentifier()));
			waitConnected(ds, true);
			Display.getDefault().syncExec(() -> {
				Object dsNode = null;
				// Root elements are matched by label prefix, since a node's label may carry more
				// than the alias. If several match, the last one is kept.
				for (Object node : ((ITreeContentProvider) view.getViewer().getContentProvider()).getElements(null))
					if (node.toString().startsWith(ds.getAlias()))
						dsNode = node;
				assertNotNull(dsNode);
				boolean pg = ds.getServerType() == EnumServerType.POSTGRESQL;
				// On PostgreSQL the objects sit under the schema sales; on the other servers they
				// sit under the database talon.
				String container = pg ? "sales" : "talon";
				ETExplorerTreeNode procedures = (ETExplorerTreeNode) child(child(dsNode, container), "Procedures");
				// System schemas or databases must not be listed beside the sample ones.
				assertFalse(Arrays.asList(children(dsNode)).toString().contains(pg ? "pg_catalog" : "information_schema"));
				ETExplorerTreeNode routine = (ETExplorerTreeNode) child(procedures, "describe_customer");
				assertTrue(routine instanceof IETLaunchableTreeNode);
				assertEquals(ETElementTypeEnum.PROCEDURE, routine.getModelElement().getElementType());
				Procedure p = (Procedure) routine.getModelElement().getData();
				assertEquals("talon", p.getObjectIdentifier().getCatalog());
				// The catalog is talon on every server, but only PostgreSQL has a schema;
				// elsewhere it is null.
				assertEquals(pg ? "sales" : null, p.getSchema());
				assertNotNull(p.getSpecific());

				// Selecting the routine must make its datasource the selected one in
				// ETConfigurationManager, and the viewer must be the site's selection provider.
				view.getViewer().setSelection(new StructuredSelection(routine));
				assertEquals(ds.getUniqueIdentifier(), ETConfigurationManager.getSelectedDataSourceID());
				assertEquals(view.getViewer(), view.getSite().getSelectionProvider());
			});
		}
	}

	@Test
	public void refusedLoginShowsServersMessage() throws Exception
	{
		view();
		IETDatasource ds = ETConfigurationManager.getDatasourcebyID("Local PostgreSQL");
		ServerIdentifier server = (ServerIdentifier) ds.getData();
		String password = server.getPassword();
		// The server is disconnected first so that the connect really logs in with the wrong
		// password.
		server.disconnect();
		server.setPassword("wrong-password");
		try
		{
			// Started before the connect, so that its polling is already queued on the UI thread
			// while the error dialog is open.
			DialogCatcher dialog = DialogCatcher.start("Could not connect to Local PostgreSQL");
			Display.getDefault().syncExec(() -> view.connect(ds.getUniqueIdentifier()));
			String text = dialog.await();
			assertNotNull("no connect error dialog", text);
			assertTrue(text, text.contains("password authentication failed for user \"talon\""));
			assertFalse(server.isConnected());
		}
		finally
		{
			// Restores the password so that later tests using the same shared datasource can still
			// log in.
			server.setPassword(password);
		}
	}

	@Test
	public void declinedPromptCancels() throws Exception
	{
		IETDatasource ds = ETConfigurationManager.getDatasourcebyID("Local MariaDB");
		((ServerIdentifier) ds.getData()).disconnect();
		final ETDatasourceConnectProgress command = new ETDatasourceConnectProgress();
		command.setDatasourceID(ds.getUniqueIdentifier());
		Properties properties = new Properties();
		// The property key is read as spelled. Setting it true makes the command ask before
		// connecting, and the catcher closing that prompt counts as declining it.
		properties.setProperty("promt.user.on.connect", "true");
		command.setProperties(properties);
		DialogCatcher dialog = DialogCatcher.start("Connect to Datasource");
		Display.getDefault().syncExec(() -> command.execute());
		assertNotNull("no prompt", dialog.await());
		// A declined prompt must mark the command as canceled and leave the server disconnected.
		assertTrue(command.isCanceled());
		assertFalse(((ServerIdentifier) ds.getData()).isConnected());
	}
}
