package com.lanronia.talon.tests.opentype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.objectindex.ISelectorCallback;
import com.lanronia.objectindex.ObjectIdentifierRecord;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.objectlookup.ETAbstractDatabaseObjectFilterProvider;
import com.lanronia.talon.core.objectlookup.ETDatabaseObjectFilterProvider;
import com.lanronia.talon.core.objectlookup.ETStoredRoutineFilterProvider;
import com.lanronia.talon.core.objectlookup.IDatabaseSearchScope;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.dialogs.DatabaseObjectViewer;
import com.lanronia.talon.ui.dialogs.ETOpenDatabaseTypeSelectionDialog;

/**
 * J10: the Open Database Object dialog and the object search under it, on both connected sample servers.
 */
public class OpenDatabaseObjectTest
{
	static final String PG = "Local PostgreSQL", MARIA = "Local MariaDB";

	@BeforeClass
	public static void connect()
	{
		for (String alias : new String[] { PG, MARIA })
			assertNull(((IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(alias)).connect());
	}

	@Test
	public void dialogListsTypedPrefixOnBothServersAndReturnsChosenRecord()
	{
		final List<String> labels = new ArrayList<String>();
		final Object[][] result = new Object[1][];
		final StringBuilder statusLine = new StringBuilder();
		Display.getDefault().syncExec(() -> {
			ETOpenDatabaseTypeSelectionDialog dialog = new ETOpenDatabaseTypeSelectionDialog(ETWorkbenchUtil.getActiveWorkbenchShell());
			dialog.setBlockOnOpen(false);
			dialog.open();
			List<Control> controls = new ArrayList<Control>();
			collect(dialog.getShell(), controls);
			Table table = null;
			for (Control c : controls)
			{
				if (c instanceof Text)
					((Text) c).setText("cust");
				else if (c instanceof Table)
					table = (Table) c;
			}
			int maria = -1;
			for (TableItem item : table.getItems())
			{
				labels.add(item.getText());
				if (maria < 0 && item.getText().startsWith("customers ") && !item.getText().contains("sales"))
					maria = labels.size() - 1;
			}
			table.setSelection(maria);
			table.notifyListeners(SWT.Selection, null);
			List<Control> status = new ArrayList<Control>();
			collect(dialog.getShell(), status);
			for (Control c : status)
			{
				if (c instanceof CLabel)
					statusLine.append(((CLabel) c).getText());
			}
			for (Control c : controls)
			{
				if (c instanceof Button && IDialogConstants.OK_LABEL.equals(((Button) c).getText()))
					c.notifyListeners(SWT.Selection, null);
			}
			result[0] = dialog.getResult();
		});
		assertEquals("Local MariaDB.talon.customers", statusLine.toString());
		assertEquals(labels.toString(), 4, labels.size());
		assertTrue(labels.toString(), labels.contains("customers (TABLE) - talon.sales"));
		assertTrue(labels.toString(), labels.contains("customers (TABLE) - talon"));
		assertTrue(labels.toString(), labels.contains("customer_orders (VIEW) - talon.sales"));
		assertTrue(labels.toString(), labels.contains("customer_orders (VIEW) - talon"));
		ObjectIdentifierRecord chosen = ((DatabaseObjectViewer.DatabaseObjectRecord) result[0][0]).getRecord();
		assertEquals(MARIA, chosen.getServerName());
		assertEquals("talon.customers", chosen.getObjectIdentifier().toString());
		assertEquals(EnumObjectType.TABLE, chosen.getObjectIdentifier().getType_());
	}

	@Test
	public void wildcardsAndCaseMatchTablesViewsAndRoutines()
	{
		List<ObjectIdentifierRecord> found = select(new ETDatabaseObjectFilterProvider(), "*ORDER*");
		for (String server : new String[] { PG, MARIA })
		{
			assertTrue(found.toString(), contains(found, server, EnumObjectType.TABLE, "orders"));
			assertTrue(found.toString(), contains(found, server, EnumObjectType.VIEW, "customer_orders"));
			assertTrue(found.toString(), contains(found, server, EnumObjectType.FUNCTION, "order_total"));
			assertTrue(found.toString(), contains(found, server, EnumObjectType.PROCEDURE, "add_order"));
		}
		for (ObjectIdentifierRecord r : found)
			assertTrue(r.toString(), r.getObjectIdentifier().getName().contains("order"));
		assertEquals(2, select(new ETDatabaseObjectFilterProvider(), "gr?et").size());
	}

	@Test
	public void storedRoutineProviderFindsOnlyRoutinesWithSpecificNames()
	{
		List<ObjectIdentifierRecord> found = select(new ETStoredRoutineFilterProvider(), "*");
		assertTrue(found.toString(), contains(found, PG, EnumObjectType.PROCEDURE, "add_order"));
		assertTrue(found.toString(), contains(found, MARIA, EnumObjectType.PROCEDURE, "list_customers"));
		assertTrue(found.toString(), contains(found, PG, EnumObjectType.FUNCTION, "list_customers"));
		assertFalse(found.toString(), contains(found, PG, EnumObjectType.TABLE, "customers"));
		for (ObjectIdentifierRecord r : found)
		{
			ObjectIdentifier oid = r.getObjectIdentifier();
			assertTrue(r.toString(), oid.getType_() == EnumObjectType.PROCEDURE || oid.getType_() == EnumObjectType.FUNCTION);
			if (PG.equals(r.getServerName()))
				assertTrue(oid.getSpecific(), oid.getSpecific().startsWith(oid.getName() + "_"));
			else
				assertEquals(oid.getName(), oid.getSpecific());
		}
	}

	static List<ObjectIdentifierRecord> select(ETAbstractDatabaseObjectFilterProvider provider, String pattern)
	{
		IDatabaseSearchScope scope = () -> ETConfigurationManager.getDatasources();
		final List<ObjectIdentifierRecord> found = new ArrayList<ObjectIdentifierRecord>();
		ETTalonContributorsProvider.getContributorsProvider().getCacheManager().getObjectSelector()
				.select(provider.provide(pattern, scope).getIndexSelection(), false, new ISelectorCallback()
				{
					public void setResults(List<ObjectIdentifierRecord> results)
					{
						found.addAll(results);
					}
				});
		return found;
	}

	static boolean contains(List<ObjectIdentifierRecord> found, String server, EnumObjectType type, String name)
	{
		for (ObjectIdentifierRecord r : found)
		{
			ObjectIdentifier oid = r.getObjectIdentifier();
			if (r.getServerName().equals(server) && oid.getType_() == type && oid.getName().equals(name)
					&& "talon".equals(oid.getCatalog()) && Objects.equals(PG.equals(server) ? "sales" : null, oid.getSchema()))
				return true;
		}
		return false;
	}

	static void collect(Control control, List<Control> controls)
	{
		controls.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, controls);
	}
}
