package com.lanronia.talon.tests.thunderbolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
import com.lanronia.talon.ui.actions.ETSimpleActionSelection;
import com.lanronia.talon.ui.actions.thunderbolt.ETActionFactory;
import com.lanronia.talon.ui.actions.thunderbolt.ETObjectActionsContributionItem;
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
	private static IETDBContentProvider provider(String datasourceID)
	{
		return (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(datasourceID);
	}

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
		assertEquals(expected, ETActionFactory.getActionUIMap(provider.getNativeDatasource(), EnumObjectType.TABLE));

		final IETModelElement element = new ETModelElement(ETElementTypeEnum.TABLE, root(EnumObjectType.TABLE, "talon", "sales", "orders"));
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
		for (IContributionItem item : ETObjectActionsContributionItem.createItems(new StructuredSelection(node), null))
		{
			IETTBAction action = (IETTBAction) ((ActionContributionItem) item).getAction();
			texts.add(action.getText());
			assertNotNull(action.getImageDescriptor());
		}
		assertEquals(Arrays.asList("Extract", "Extract to Project", "Drop"), texts);
	}

	@Test
	public void dropOfMasterCatalogRefused()
	{
		IETDBContentProvider provider = provider("Local MariaDB");
		final ETDropDatabaseAction action = new ETDropDatabaseAction();
		action.initialize(ActionManager.getActionMap(provider.getNativeDatasource(), EnumObjectType.DATABASE).getAction("Drop"),
				new ETSimpleActionSelection(Arrays.asList(root(EnumObjectType.DATABASE, null, null, "mysql")), provider));
		final String[] shown = new String[1];
		final Display display = Display.getDefault();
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
}
