/*
 * Exercises the object search behind the Open Database Object dialog. Both sample datasources are
 * connected once before the tests. select() passes a filter provider's selection for a pattern,
 * over all registered datasources, to the cache manager's object selector and gathers what its
 * callback delivers. contains() then looks for one object by server, type, name, catalog and
 * schema.
 */
package com.lanronia.talon.tests.opentype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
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

/**
 * J10: the object search under the Open Database Object dialog (filter providers, cache manager, selector) on both
 * connected sample servers.
 */
public class OpenDatabaseObjectTest
{
	static final String PG = "Local PostgreSQL", MARIA = "Local MariaDB";

	/**
	 * Runs once before any test; connect() returning null means the datasource connected.
	 */
	@BeforeClass
	public static void connect()
	{
		for (String alias : new String[] { PG, MARIA })
			assertNull(((IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(alias)).connect());
	}

	@Test
	public void wildcardsAndCaseMatchTablesViewsAndRoutines()
	{
		// The upper-case pattern must still match lower-case names, so matching ignores case, and
		// every result must contain order.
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
		// ? stands for a single character, and exactly two records must match across both servers.
		assertEquals(2, select(new ETDatabaseObjectFilterProvider(), "gr?et").size());
	}

	@Test
	public void storedRoutineProviderFindsOnlyRoutinesWithSpecificNames()
	{
		// The routine provider must return procedures and functions only, never tables.
		List<ObjectIdentifierRecord> found = select(new ETStoredRoutineFilterProvider(), "*");
		assertTrue(found.toString(), contains(found, PG, EnumObjectType.PROCEDURE, "add_order"));
		assertTrue(found.toString(), contains(found, MARIA, EnumObjectType.PROCEDURE, "list_customers"));
		assertTrue(found.toString(), contains(found, PG, EnumObjectType.FUNCTION, "list_customers"));
		assertFalse(found.toString(), contains(found, PG, EnumObjectType.TABLE, "customers"));
		for (ObjectIdentifierRecord r : found)
		{
			ObjectIdentifier oid = r.getObjectIdentifier();
			assertTrue(r.toString(), oid.getType_() == EnumObjectType.PROCEDURE || oid.getType_() == EnumObjectType.FUNCTION);
			// PostgreSQL specific names are the routine name, an underscore and a suffix; on
			// MariaDB the specific name equals the name.
			if (PG.equals(r.getServerName()))
				assertTrue(oid.getSpecific(), oid.getSpecific().startsWith(oid.getName() + "_"));
			else
				assertEquals(oid.getName(), oid.getSpecific());
		}
	}

	/**
	 * The scope is every registered datasource. found is returned as soon as select returns, so it
	 * holds only what the callback delivered by then.
	 */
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
			// The catalog must be talon, and the schema must be sales on PostgreSQL and null on
			// MariaDB.
			if (r.getServerName().equals(server) && oid.getType_() == type && oid.getName().equals(name)
					&& "talon".equals(oid.getCatalog()) && Objects.equals(PG.equals(server) ? "sales" : null, oid.getSchema()))
				return true;
		}
		return false;
	}

	/**
	 * Adds the control and then all of its descendants, depth-first.
	 */
	static void collect(Control control, List<Control> controls)
	{
		controls.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, controls);
	}
}
