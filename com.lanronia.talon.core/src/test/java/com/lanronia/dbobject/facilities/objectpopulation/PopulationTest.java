/*
 * Runs catalog population checks on every configured server except the Oracle and DB2 types. Each
 * test loops over that list, so one set of assertions covers all remaining servers. Helpers build
 * an identifier that follows each server's naming, create a translator for the type, register the
 * requested properties, and hand both to PopulationUtility. The results are then read as Procedure
 * or Function objects. The static server list is connected once before all tests and disconnected
 * after them.
 */
package com.lanronia.dbobject.facilities.objectpopulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.FilterFactory;
import com.lanronia.dbobject.generic.EnumCreateFunctionType;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumParameterType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.Function;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.dbobject.generic.Procedure;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.Translator;
import com.lanronia.dbobject.translator.properties.EnumFunctionProperties;
import com.lanronia.dbobject.translator.properties.EnumProcedureProperties;
import com.lanronia.talon.core.support.ETConfigurationManager;

/**
 * The catalog population on the sample objects of both servers (the registered datasources): routine parameters,
 * function returns, listing by filter, dependents, a missing object.
 */
public class PopulationTest
{
	/**
	 * A copy of the manager's servers, so removeIf below changes only this list.
	 */
	private static List<ServerIdentifier> servers;

	@BeforeClass
	public static void connect() throws SQLException
	{
		servers = new ArrayList<ServerIdentifier>(ETConfigurationManager.getServerManager().getServers());
		// the stand-in Oracle and DB2 servers have their own sample objects (OracleActionsTest, DB2ActionsTest)
		servers.removeIf(server -> server.getServerType() == EnumServerType.ORACLE
				|| server.getServerType() == EnumServerType.DB2);
		for (ServerIdentifier server : servers)
			server.connect();
	}

	@AfterClass
	public static void disconnect()
	{
		for (ServerIdentifier server : servers)
			server.disconnect();
	}

	/** the sample identifier conventions: PostgreSQL talon.sales.name, MariaDB talon.name */
	private static ObjectIdentifier id(ServerIdentifier server, EnumObjectType type, String name)
	{
		// Only PostgreSQL gets the schema "sales". Every other server gets a null schema, and all
		// of them use the catalog "talon".
		String schema = server.getServerType() == EnumServerType.POSTGRESQL ? "sales" : null;
		ObjectIdentifier id = GenericFactory.eINSTANCE.createObjectIdentifier(name, schema, "talon", null);
		id.setType(type);
		return id;
	}

	private static ObjectRoot populate(ServerIdentifier server, EnumObjectType type, String name, EnumPopulationType pt,
			Object... properties)
	{
		Translator translator = FactoryTranslator.create(server, type);
		// Each requested property is registered on the translator before population, so the
		// populated object carries those attributes, such as parameters or the return list.
		for (Object property : properties)
			translator.setRequestedProperty(property);
		// Throws ObjectNotFoundRuntimeException when the server has no such object, which
		// dependentsAndMissingObject expects.
		return PopulationUtility.populateObject(server, translator, pt, id(server, type, name));
	}

	private static void assertParameter(Parameter p, String name, EnumParameterType direction, int baseType)
	{
		assertEquals(name, p.getName());
		// The parameter name is the assertion message, so a failure says which parameter differed.
		assertEquals(name, direction, p.getParameterType());
		assertEquals(name, baseType, p.getDatatype().getBaseType_());
	}

	@Test
	public void procedureParameters()
	{
		for (ServerIdentifier server : servers)
		{
			Procedure p = (Procedure) populate(server, EnumObjectType.PROCEDURE, "describe_customer",
					EnumPopulationType.ATTRIBUTES, EnumProcedureProperties.Parameters);
			assertNotNull(p.getSpecific());
			assertEquals(3, p.getParameters().size());
			assertParameter(p.getParameters().get(0), "p_id", EnumParameterType.INPUT, Types.INTEGER);
			assertParameter(p.getParameters().get(1), "p_name", EnumParameterType.OUTPUT, Types.VARCHAR);
			assertParameter(p.getParameters().get(2), "p_created", EnumParameterType.OUTPUT, Types.DATE);
			// Each parameter's parent is the identifier of the procedure that owns it.
			assertEquals(p.getObjectIdentifier(), p.getParameters().get(0).getParent());
			// Only the MYSQL server type is checked for the printed datatype with its length.
			if (server.getServerType() == EnumServerType.MYSQL)
				assertEquals("varchar(100)", p.getParameters().get(1).getDatatype().toString());

			p = (Procedure) populate(server, EnumObjectType.PROCEDURE, "add_order", EnumPopulationType.ATTRIBUTES,
					EnumProcedureProperties.Parameters);
			assertEquals(3, p.getParameters().size());
			// The second parameter may come back as NUMERIC or DECIMAL, depending on how the
			// server reports it.
			assertTrue(p.getParameters().get(1).getDatatype().getBaseType_() == Types.NUMERIC
					|| p.getParameters().get(1).getDatatype().getBaseType_() == Types.DECIMAL);
			assertParameter(p.getParameters().get(2), "p_id", EnumParameterType.INPUT_OUTPUT, Types.INTEGER);
		}
	}

	@Test
	public void functionReturn()
	{
		for (ServerIdentifier server : servers)
		{
			Function f = (Function) populate(server, EnumObjectType.FUNCTION, "order_total", EnumPopulationType.ATTRIBUTES,
					EnumFunctionProperties.Parameters, EnumFunctionProperties.ReturnParameterList);
			assertEquals(EnumCreateFunctionType.SCALAR, f.getCreateFunctionType());
			assertEquals(1, f.getParameters().size());
			assertParameter(f.getParameters().get(0), "p_customer", EnumParameterType.INPUT, Types.INTEGER);
			assertEquals(1, f.getReturnParameterList().size());
			Parameter ret = f.getReturnParameterList().get(0);
			assertEquals(EnumParameterType.RETURN, ret.getParameterType());
			assertTrue(ret.getDatatype().getBaseType_() == Types.NUMERIC || ret.getDatatype().getBaseType_() == Types.DECIMAL);
			// On PostgreSQL, list_customers must come back as a table function even with
			// identifier-only population.
			if (server.getServerType() == EnumServerType.POSTGRESQL)
				assertEquals(EnumCreateFunctionType.TABLE, ((Function) populate(server, EnumObjectType.FUNCTION, "list_customers",
						EnumPopulationType.IDENTIFIERS)).getCreateFunctionType());
		}
	}

	@Test
	public void listsByFilter()
	{
		for (ServerIdentifier server : servers)
		{
			// The name "%s" is used as a LIKE pattern, matching table names that end in s; the
			// expected result is customers, then orders.
			ObjectIdentifier pattern = id(server, EnumObjectType.TABLE, "%s");
			// One population object serves both the table query and the function query below.
			DBPopulation population = PopulationManager.getDBPopulation(server, pattern);
			Collection found = population.populate(Collections.singletonList(FilterFactory.create(pattern,
					Filter.EnumFilterType.LIKE)), EnumPopulationType.IDENTIFIERS).executeCollection();
			List<String> names = new ArrayList<String>();
			for (Object o : found)
				names.add(((ObjectRoot) o).getObjectIdentifier().getUniqueName(false));
			// getUniqueName(false) gives names qualified by catalog and, on PostgreSQL, by schema
			// as well.
			String prefix = server.getServerType() == EnumServerType.POSTGRESQL ? "talon.sales." : "talon.";
			assertEquals(List.of(prefix + "customers", prefix + "orders"), names);

			// A null name with the default filter lists every function in the sample location.
			pattern = id(server, EnumObjectType.FUNCTION, null);
			found = population.populate(Collections.singletonList(FilterFactory.create(pattern)),
					EnumPopulationType.IDENTIFIERS).executeCollection();
			// The expected count differs by server: 3 on PostgreSQL and 2 elsewhere.
			assertEquals(server.getServerType() == EnumServerType.POSTGRESQL ? 3 : 2, found.size());
			assertTrue(found.iterator().next() instanceof Function);
		}
	}

	@Test
	public void dependentsAndMissingObject()
	{
		for (ServerIdentifier server : servers)
		{
			ObjectRoot orders = populate(server, EnumObjectType.TABLE, "orders", EnumPopulationType.DEPENDENCIES);
			ObjectIdentifier view = id(server, EnumObjectType.VIEW, "customer_orders");
			// The used-by key carries a specific name, so the expected identifier sets one before
			// the equality check.
			view.setSpecific("customer_orders");
			// The keys are copied into a list so the assertion also proves customer_orders is the
			// only dependent view.
			assertEquals(List.of(view), new ArrayList<Object>(orders.getUsedBy().get(EnumObjectType.VIEW).keySet()));
			try
			{
				// An unknown procedure must throw rather than return null.
				populate(server, EnumObjectType.PROCEDURE, "no_such_procedure", EnumPopulationType.IDENTIFIERS);
				fail();
			}
			catch (ObjectNotFoundRuntimeException e)
			{
				// expected
			}
		}
	}
}
