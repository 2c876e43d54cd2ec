/*
 * Runs the Extract, Drop and Alter actions against a PostgreSQL server and a MariaDB server whose
 * host comes from a system property; both are connected once for the class. The tests create
 * objects named with the random TMP prefix, and the class teardown removes them again. They also
 * rely on the sample objects orders, customers, customer_orders and add_order. Extract tests read
 * the script from the action's output readers, Drop and Alter tests execute and then query
 * information_schema, and run() collects what the action reports to its observers.
 */
package com.lanronia.dbobject.facilities.actions.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.dbconnection.utils.status.EnumMessageStatusType;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.utils.status.StatusMessageItem;

/**
 * The Extract, Drop and Alter actions against the local PostgreSQL and MariaDB (host: system property talon.db.host).
 */
public class DDLActionsTest
{
	private static ServerIdentifier pg;
	private static ServerIdentifier maria;
	/**
	 * The suffix is a random int below 2^30 written in base 36, so it has at most six characters;
	 * for example, 46655 gives tmp_d_zzz. Each class run therefore works on names of its own.
	 */
	private static final String TMP = "tmp_d_" + Integer.toString(new Random().nextInt(1 << 30), 36);

	@BeforeClass
	public static void connect() throws SQLException
	{
		// If the property is unset, the text null ends up in the host position of both URLs.
		String host = System.getProperty("talon.db.host");
		pg = new ServerIdentifier("pg", EnumServerType.POSTGRESQL, "jdbc:postgresql://" + host + ":5432/talon", "talon", "talon");
		maria = new ServerIdentifier("maria", EnumServerType.MYSQL, "jdbc:mariadb://" + host + ":3306/talon", "talon", "talon");
		pg.connect();
		maria.connect();
	}

	@AfterClass
	public static void disconnect() throws SQLException
	{
		// IF EXISTS lets the teardown succeed whether or not the tests created or already dropped
		// each object. PostgreSQL objects live in schema sales, MariaDB ones in the URL's database
		// talon.
		sql(pg, "DROP TABLE IF EXISTS sales." + TMP, "DROP VIEW IF EXISTS sales." + TMP + "_v", "DROP FUNCTION IF EXISTS sales." + TMP + "_f");
		sql(maria, "DROP TABLE IF EXISTS " + TMP, "DROP VIEW IF EXISTS " + TMP + "_v", "DROP FUNCTION IF EXISTS " + TMP + "_f",
				"DROP DATABASE IF EXISTS talon_" + TMP, "DROP DATABASE IF EXISTS talon_" + TMP + "_x");
		pg.disconnect();
		maria.disconnect();
	}

	/**
	 * Runs the statements in order on one Statement; the first that fails throws, and the rest are
	 * skipped.
	 */
	private static void sql(ServerIdentifier server, String... statements) throws SQLException
	{
		Statement st = server.getConnection().getConnection().createStatement();
		for (String statement : statements)
			st.execute(statement);
		st.close();
	}

	/**
	 * Matches the name in every schema and database, and views count too, because
	 * information_schema.tables lists them.
	 */
	private static boolean exists(ServerIdentifier server, String table) throws SQLException
	{
		Statement st = server.getConnection().getConnection().createStatement();
		ResultSet rs = st.executeQuery("SELECT count(*) FROM information_schema.tables WHERE table_name = '" + table + "'");
		rs.next();
		boolean exists = rs.getInt(1) > 0;
		st.close();
		return exists;
	}

	/**
	 * Builds the identifier without reading the object, with catalog talon. On PostgreSQL it adds
	 * schema sales and, for routines, the specific_name of the first routine with that name. That
	 * lookup throws when no such routine exists, since rs.next() is then false.
	 */
	private static ObjectRoot root(ServerIdentifier server, EnumObjectType type, String name) throws SQLException
	{
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(type);
		id.setCatalog("talon");
		id.setName(name);
		if (server == pg)
		{
			id.setSchema("sales");
			if (type == EnumObjectType.PROCEDURE || type == EnumObjectType.FUNCTION)
			{
				ResultSet rs = server.getConnection().getConnection().createStatement()
						.executeQuery("SELECT specific_name FROM information_schema.routines WHERE routine_name = '" + name + "'");
				rs.next();
				id.setSpecific(rs.getString(1));
			}
		}
		return new ObjectRoot(id);
	}

	private static Action action(ServerIdentifier server, EnumObjectType type, String name)
	{
		return ActionManager.getActionMap(server, type).getAction(name);
	}

	/** runs the action and returns the names of the objects reported to the observers, "ERROR" for a failure */
	private static List<String> run(Action action, List<?> objects, ActionResult[] result)
	{
		final List<String> seen = new ArrayList<String>();
		action.addObserver(new Observer()
		{
			public boolean observe(Object object, Object param)
			{
				StatusMessageItem item = (StatusMessageItem) object;
				seen.add(item.getType() == EnumMessageStatusType.ERROR ? "ERROR" : item.getFullObjectName());
				return true;
			}
		});
		// The result comes back through the one-element array because the return value is the list
		// of names seen.
		result[0] = action.execute(objects);
		return seen;
	}

	/**
	 * Sets the four script options and passes the identifiers rather than the roots. Every output
	 * reader's lines are joined with one \n each, so the returned text always uses \n line
	 * endings.
	 */
	private static String extract(ServerIdentifier server, boolean dependencies, boolean storage, boolean use, boolean drop,
			ObjectRoot... roots) throws Exception
	{
		Action extract = action(server, roots[0].getObjectIdentifier().getType(), "Extract");
		extract.getOptionSet().setOption("ScriptDependencies", dependencies);
		extract.getOptionSet().setOption("ScriptStorage", storage);
		extract.getOptionSet().setOption("ScriptUse", use);
		extract.getOptionSet().setOption("ScriptDrop", drop);
		List<ObjectIdentifier> ids = new ArrayList<ObjectIdentifier>();
		for (ObjectRoot root : roots)
			ids.add(root.getObjectIdentifier());
		ActionResult[] result = new ActionResult[1];
		List<String> seen = run(extract, ids, result);
		assertTrue(result[0].getNextError(), result[0].getSuccess());
		// With dependencies on, the only caller passes customers alone and expects two reports:
		// the table and its dependent view.
		assertEquals(dependencies ? 2 : roots.length, seen.size());
		StringBuilder sb = new StringBuilder();
		for (Object reader : result[0].getOutput())
		{
			for (String line = ((BufferedReader) reader).readLine(); line != null; line = ((BufferedReader) reader).readLine())
				sb.append(line).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Compares first occurrences; if the second string is missing, indexOf gives -1 and the check
	 * fails too.
	 */
	private static void assertBefore(String script, String first, String second)
	{
		assertTrue(script, script.contains(first) && script.indexOf(first) < script.indexOf(second));
	}

	@Test
	public void extractPostgreSQLTableViewProcedureWithDrop() throws Exception
	{
		// Options used here: no dependencies, no storage, USE on, DROP on.
		String script = extract(pg, false, false, true, true, root(pg, EnumObjectType.TABLE, "orders"),
				root(pg, EnumObjectType.VIEW, "customer_orders"), root(pg, EnumObjectType.PROCEDURE, "add_order"));
		assertTrue(script, script.startsWith("SET search_path TO sales;\n"));
		// The serial column's sequence is scripted ahead of the table whose default uses it.
		assertBefore(script, "DROP TABLE sales.orders;\n", "CREATE SEQUENCE IF NOT EXISTS sales.orders_id_seq;\nCREATE TABLE sales.orders (\n"
				+ "    id integer DEFAULT nextval('sales.orders_id_seq'::regclass) NOT NULL,");
		assertTrue(script, script.contains("CONSTRAINT orders_customer_id_fkey FOREIGN KEY (customer_id) REFERENCES sales.customers(id)\n);\n"
				+ "CREATE INDEX orders_customer_idx ON sales.orders USING btree (customer_id);\n"));
		assertBefore(script, "DROP VIEW sales.customer_orders;\n", "CREATE VIEW sales.customer_orders AS\nSELECT c.name,");
		assertBefore(script, "DROP PROCEDURE sales.add_order(IN p_customer integer, IN p_amount numeric, INOUT p_id integer);\n",
				"CREATE OR REPLACE PROCEDURE sales.add_order(IN p_customer integer");
		assertFalse(script, script.contains("TABLESPACE"));
	}

	@Test
	public void extractMariaDBTableViewProcedureWithDrop() throws Exception
	{
		String script = extract(maria, false, false, true, true, root(maria, EnumObjectType.TABLE, "orders"),
				root(maria, EnumObjectType.VIEW, "customer_orders"), root(maria, EnumObjectType.PROCEDURE, "add_order"));
		assertTrue(script, script.startsWith("USE `talon`;\n"));
		// DROP names both database and table, while CREATE names the table alone and relies on the
		// USE at the top.
		assertBefore(script, "DROP TABLE `talon`.`orders`;\n", "CREATE TABLE `orders` (");
		assertTrue(script, script.contains("KEY `orders_customer_idx` (`customer_id`),\n  CONSTRAINT `orders_ibfk_1` FOREIGN KEY"));
		assertBefore(script, "DROP VIEW `talon`.`customer_orders`;\n", "VIEW `customer_orders` AS select");
		assertBefore(script, "DROP PROCEDURE `talon`.`add_order`;\n", "PROCEDURE `add_order`(IN p_customer int");
		assertFalse(script, script.contains("ENGINE="));
	}

	@Test
	public void extractDependenciesAndStorage() throws Exception
	{
		for (ServerIdentifier server : Arrays.asList(pg, maria))
		{
			// Dependencies and storage on, USE off: the view on customers is dropped before the
			// table and created again after it, and storage clauses appear.
			String script = extract(server, true, true, false, true, root(server, EnumObjectType.TABLE, "customers"));
			assertBefore(script, "DROP VIEW", "DROP TABLE");
			assertBefore(script, "DROP TABLE", "CREATE TABLE");
			assertBefore(script, "CREATE TABLE", server == pg ? "CREATE VIEW sales.customer_orders" : "DEFINER VIEW `customer_orders`");
			assertTrue(script, script.contains(server == pg ? ") TABLESPACE pg_default;" : ") ENGINE=InnoDB"));
		}
	}

	@Test
	public void dropExecutesPreviewedScript() throws Exception
	{
		for (ServerIdentifier server : Arrays.asList(pg, maria))
		{
			sql(server, "CREATE TABLE " + (server == pg ? "sales." : "") + TMP + " (id int)");
			Action drop = action(server, EnumObjectType.TABLE, "Drop");
			List<ObjectRoot> roots = Arrays.asList(root(server, EnumObjectType.TABLE, TMP));
			// The preview must match exactly: schema-qualified on PostgreSQL, database and table
			// in backticks on MariaDB, each statement followed by a blank line.
			assertEquals(server == pg ? "DROP TABLE sales." + TMP + ";\n\n" : "DROP TABLE `talon`.`" + TMP + "`;\n\n", drop.preview(roots));
			ActionResult[] result = new ActionResult[1];
			// Exactly one report, named as the root prints itself, and no ERROR.
			assertEquals(Arrays.asList(roots.get(0).toString()), run(drop, roots, result));
			assertTrue(result[0].getNextError(), result[0].getSuccess());
			assertFalse(exists(server, TMP));
		}
	}

	@Test
	public void refusedDropRollsBackPostgreSQL() throws Exception
	{
		sql(pg, "CREATE TABLE sales." + TMP + " (id int)");
		ActionResult[] result = new ActionResult[1];
		// TMP comes first and can be dropped, while orders cannot. The error names orders and the
		// last report is ERROR. TMP still existing afterwards shows that its drop was undone
		// together with the failed one.
		List<String> seen = run(action(pg, EnumObjectType.TABLE, "Drop"),
				Arrays.asList(root(pg, EnumObjectType.TABLE, TMP), root(pg, EnumObjectType.TABLE, "orders")), result);
		assertFalse(result[0].getSuccess());
		String error = result[0].getNextError();
		assertTrue(error, error.startsWith("talon.sales.orders: "));
		assertNotNull(result[0].getNextException());
		assertEquals("ERROR", seen.get(seen.size() - 1));
		assertTrue(exists(pg, TMP));
		assertTrue(exists(pg, "orders"));
	}

	@Test
	public void dropMariaDBDatabase() throws Exception
	{
		sql(maria, "CREATE DATABASE talon_" + TMP);
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(EnumObjectType.DATABASE);
		id.setName("talon_" + TMP);
		ActionResult[] result = new ActionResult[1];
		run(action(maria, EnumObjectType.DATABASE, "Drop"), Arrays.asList(new ObjectRoot(id)), result);
		assertTrue(result[0].getNextError(), result[0].getSuccess());
		// In the Java string, \\_ becomes \_, which LIKE reads as a literal underscore rather than
		// as any single character.
		ResultSet rs = maria.getConnection().getConnection().createStatement().executeQuery("SHOW DATABASES LIKE 'talon\\_" + TMP + "'");
		assertFalse(rs.next());
	}

	/** A database has no catalog: without USE its CREATE DATABASE alone. */
	@Test
	public void extractMariaDBDatabase()
	{
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(EnumObjectType.DATABASE);
		id.setName("talon");
		// Built directly with the MySQL scripter instead of through ActionManager; only the
		// preview runs, so the server is not changed.
		String script = new ExtractAction(ExtractAction.EXTRACT, "Extract", maria, DDLScripter.get(EnumServerType.MYSQL))
				.preview(Arrays.asList(new ObjectRoot(id)));
		assertTrue(script, script.startsWith("CREATE DATABASE `talon`"));
	}

	@Test
	public void alterViewAndFunction() throws Exception
	{
		for (ServerIdentifier server : Arrays.asList(pg, maria))
		{
			String prefix = server == pg ? "sales." : "";
			sql(server, "CREATE VIEW " + prefix + TMP + "_v AS SELECT 1 AS x", server == pg
					? "CREATE FUNCTION sales." + TMP + "_f() RETURNS int LANGUAGE sql AS 'SELECT 1'"
					: "CREATE FUNCTION " + TMP + "_f() RETURNS int DETERMINISTIC RETURN 1");
			// The Alter action of VIEW also takes the function. validate gives null for these two
			// roots and a non-null answer for a table.
			Action alter = action(server, EnumObjectType.VIEW, "Alter");
			List<ObjectRoot> roots = Arrays.asList(root(server, EnumObjectType.VIEW, TMP + "_v"), root(server, EnumObjectType.FUNCTION, TMP + "_f"));
			assertNull(alter.validate(roots));
			assertNotNull(alter.validate(Arrays.asList(root(server, EnumObjectType.TABLE, "orders"))));
			String preview = alter.preview(roots);
			assertTrue(preview, preview.startsWith("CREATE OR REPLACE "));
			assertTrue(preview, preview.contains("VIEW " + (server == pg ? "sales." : "`") + TMP + "_v"));
			// The two CREATE OR REPLACE statements are separated by a semicolon and a blank line.
			assertTrue(preview, preview.contains(";\n\nCREATE OR REPLACE "));
			// On MariaDB the function is qualified with its database, while the view, checked just
			// above, is not.
			assertTrue(preview, preview.contains("FUNCTION " + (server == pg ? "sales." : "`talon`.`") + TMP + "_f"));
			ActionResult[] result = new ActionResult[1];
			// One report per object, and the view must still exist after being replaced.
			assertEquals(2, run(alter, roots, result).size());
			assertTrue(result[0].getNextError(), result[0].getSuccess());
			assertTrue(exists(server, TMP + "_v"));
		}
	}

	/** MariaDB: a routine of another database than the datasource's is re-created in its own database. */
	@Test
	public void alterMariaDBRoutineOfOtherDatabase() throws Exception
	{
		sql(maria, "CREATE DATABASE talon_" + TMP + "_x", "CREATE PROCEDURE talon_" + TMP + "_x.p() SELECT 1");
		ObjectRoot root = root(maria, EnumObjectType.PROCEDURE, "p");
		// root() sets catalog talon, so the identifier is switched to the other database, which
		// holds p.
		root.getObjectIdentifier().setCatalog("talon_" + TMP + "_x");
		ActionResult[] result = new ActionResult[1];
		run(action(maria, EnumObjectType.PROCEDURE, "Alter"), Arrays.asList(root), result);
		assertTrue(result[0].getNextError(), result[0].getSuccess());
		ResultSet rs = maria.getConnection().getConnection().createStatement()
				.executeQuery("SELECT routine_schema FROM information_schema.routines WHERE routine_name = 'p'");
		// Exactly one routine named p exists on the whole server, and it is in the other database,
		// so Alter did not create it again in talon.
		assertTrue(rs.next());
		assertEquals("talon_" + TMP + "_x", rs.getString(1));
		assertFalse(rs.next());
	}
}
