/*
 * Exercises the Oracle DDL actions against one connected server. Each test looks up an action by
 * object type and action name through the action map, builds identifier-level object roots for the
 * named objects, and checks the action's preview text, its execute result, or both. The static
 * server is opened once before all tests and closed after them, and every helper reads it, so
 * nothing works until connect has run. Options set on an action's option set shape the previews
 * and executions that follow on that same action object, which the tests use by previewing before
 * and after setting them.
 */
package com.lanronia.dbobject.facilities.actions.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.facilities.actions.oracle.Error;
import com.lanronia.dbobject.facilities.objectpopulation.ObjectNotFoundRuntimeException;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.generic.EnumObjectStatus;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.sqlengine.SQLEngineException;

/**
 * The Oracle actions on the stand-in Oracle server of the stubs bundle (its sample schema TALON): Compile with its
 * options and the error list, Drop of tablespaces with the server's refusals, the tablespace's materialized views,
 * Extract of a routine and a materialized view.
 */
public class OracleActionsTest
{
	/**
	 * Shared by every helper and test; it stays null until connect runs.
	 */
	private static ServerIdentifier oracle;

	@BeforeClass
	public static void connect() throws SQLException
	{
		oracle = new ServerIdentifier("oracle", EnumServerType.ORACLE, "jdbc:standin:oracle", "talon", "talon");
		// The connection must be open before any population or action call, since they all go
		// through this server.
		oracle.connect();
	}

	@AfterClass
	public static void disconnect()
	{
		oracle.disconnect();
	}

	/**
	 * Builds an identifier from type, schema and name, creates a translator for that type, and
	 * lets PopulationUtility load the object. The population type decides how much is loaded:
	 * IDENTIFIERS for plain roots, DEPENDENCIES when the used-by map is needed. A missing object
	 * throws ObjectNotFoundRuntimeException, which exists relies on.
	 */
	private static ObjectRoot populate(EnumObjectType type, String schema, String name, EnumPopulationType populationType)
	{
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(type);
		id.setSchema(schema);
		id.setName(name);
		return PopulationUtility.populateObject(oracle, FactoryTranslator.create(oracle, type), populationType, id);
	}

	private static List<ObjectRoot> roots(EnumObjectType type, String... names)
	{
		List<ObjectRoot> roots = new ArrayList<ObjectRoot>();
		for (String name : names)
			roots.add(populate(type, type == EnumObjectType.TABLESPACE ? null : "TALON", name, EnumPopulationType.IDENTIFIERS));
		return roots;
	}

	private static boolean exists(String tablespace)
	{
		// Only the not-found exception maps to false; any other failure of the population
		// propagates out of the test.
		try
		{
			roots(EnumObjectType.TABLESPACE, tablespace);
			return true;
		}
		catch (ObjectNotFoundRuntimeException e)
		{
			return false;
		}
	}

	private static Action action(EnumObjectType type, String name)
	{
		return ActionManager.getActionMap(oracle, type).getAction(name);
	}

	@Test
	public void compileTwoValidProceduresWithAndWithoutDebug()
	{
		Action compile = action(EnumObjectType.PROCEDURE, "Compile");
		List<ObjectRoot> roots = roots(EnumObjectType.PROCEDURE, "LOG_SALE", "RECORD_SALE");
		// The preview writes one statement per root in list order, each followed by a "/" line and
		// a blank line.
		assertEquals("ALTER PROCEDURE TALON.LOG_SALE COMPILE\n/\n\nALTER PROCEDURE TALON.RECORD_SALE COMPILE\n/\n\n", compile.preview(roots));
		assertTrue(compile.execute(roots).getSuccess());
		// Setting Debug after the first execution affects only the later preview and execute,
		// which now end each statement with DEBUG.
		compile.getOptionSet().setOption("Debug", Boolean.TRUE);
		assertTrue(compile.preview(roots).startsWith("ALTER PROCEDURE TALON.LOG_SALE COMPILE DEBUG\n/\n"));
		assertTrue(compile.execute(roots).getSuccess());
		// Fresh roots are populated here to read the status after compiling, instead of reusing
		// the list built before it.
		for (ObjectRoot root : roots(EnumObjectType.PROCEDURE, "LOG_SALE", "RECORD_SALE"))
			assertEquals(EnumObjectStatus.VALID, root.getObjectStatus());
	}

	@Test
	public void compileDependentsAsTheOptionsSay()
	{
		Action compile = action(EnumObjectType.PROCEDURE, "Compile");
		List<ObjectRoot> roots = roots(EnumObjectType.PROCEDURE, "LOG_SALE");
		compile.getOptionSet().setOption("CompileDependents", Boolean.TRUE);
		// With CompileDependents, RECORD_SALE follows LOG_SALE in the preview, so RECORD_SALE is
		// listed as a dependent of LOG_SALE.
		assertEquals("ALTER PROCEDURE TALON.LOG_SALE COMPILE\n/\n\nALTER PROCEDURE TALON.RECORD_SALE COMPILE\n/\n\n", compile.preview(roots));
		compile.getOptionSet().setOption("CompileInvalidDependents", Boolean.TRUE);
		// Adding CompileInvalidDependents leaves only LOG_SALE, so its dependent RECORD_SALE is
		// not counted as invalid here.
		assertEquals("ALTER PROCEDURE TALON.LOG_SALE COMPILE\n/\n\n", compile.preview(roots));

		// a package compiles with its body; the body depends on the package
		compile = action(EnumObjectType.PACKAGE, "Compile");
		compile.getOptionSet().setOption("CompileDependents", Boolean.TRUE);
		assertEquals("ALTER PACKAGE TALON.SALES_REPORT COMPILE\n/\n\nALTER PACKAGE TALON.SALES_REPORT COMPILE BODY\n/\n\n",
				compile.preview(roots(EnumObjectType.PACKAGE, "SALES_REPORT")));
	}

	@Test
	public void compileOfBrokenFunctionGivesServersErrorsAndItsSourceFailsAlike() throws Exception
	{
		List<ObjectRoot> roots = roots(EnumObjectType.FUNCTION, "ARCHIVED_TOTAL");
		// The function starts out invalid, so the compile below has to fail.
		assertEquals(EnumObjectStatus.INVALID, roots.get(0).getObjectStatus());
		ActionResult result = action(EnumObjectType.FUNCTION, "Compile").execute(roots);
		assertFalse(result.getSuccess());
		String error = result.getNextError();
		// The error text starts with the qualified object name and the ORA code and ends with the
		// statement that was executed.
		assertTrue(error, error.startsWith("TALON.ARCHIVED_TOTAL: ORA-24344") && error.endsWith("ALTER FUNCTION TALON.ARCHIVED_TOTAL COMPILE"));
		Collection<?> output = result.getOutput();
		assertEquals(1, output.size());
		// The output holds one Error row per server error, and each row points back to the root it
		// belongs to.
		Error row = (Error) output.iterator().next();
		assertEquals(roots.get(0), row.getObjectRoot());
		assertEquals(Arrays.asList(5, 29, "PLS-00103: Encountered the symbol \";\" when expecting one of the following: )"),
				Arrays.asList(row.getLineNumber(), row.getPosition(), row.getText()));

		String ddl = action(EnumObjectType.FUNCTION, "Extract").preview(roots);
		assertTrue(ddl, ddl.startsWith("CREATE OR REPLACE FUNCTION archived_total (p_before IN DATE) RETURN NUMBER IS\n"));
		assertTrue(ddl, ddl.endsWith("END archived_total;\n/\n\n"));
		Statement st = oracle.getConnection().getConnection().createStatement();
		try
		{
			// Cuts the text at its last "\n/" so that the bare CREATE statement runs without the
			// separator line; the server must reject it.
			st.execute(ddl.substring(0, ddl.lastIndexOf("\n/")));
			fail();
		}
		catch (SQLException e)
		{
			// as the SQL editor reports it for a batch on line 1
			assertEquals(5, SQLEngineException.create(e, 1, 1, oracle).getBatchLineNumber());
			assertEquals(29, SQLEngineException.create(e, 1, 1, oracle).getBatchLinePosition());
		}
		st.close();
	}

	@Test
	public void dropOfEmptyTablespace()
	{
		Action drop = action(EnumObjectType.TABLESPACE, "Drop");
		List<ObjectRoot> roots = roots(EnumObjectType.TABLESPACE, "TS_SPARE");
		assertEquals("DROP TABLESPACE TS_SPARE\n/\n\n", drop.preview(roots));
		assertTrue(drop.execute(roots).getSuccess());
		assertFalse(exists("TS_SPARE"));
	}

	@Test
	public void dropOfTablespaceWithTableNeedsContents()
	{
		Action drop = action(EnumObjectType.TABLESPACE, "Drop");
		List<ObjectRoot> roots = roots(EnumObjectType.TABLESPACE, "TS_ARCHIVE");
		ActionResult result = drop.execute(roots);
		assertFalse(result.getSuccess());
		String error = result.getNextError();
		// Without options the server refuses to drop a tablespace holding a table. The error ends
		// with the statement on its own line.
		assertTrue(error, error.contains("ORA-01549") && error.endsWith("\nDROP TABLESPACE TS_ARCHIVE"));
		// Contents and Datafiles together add INCLUDING CONTENTS AND DATAFILES, as the preview
		// shows.
		drop.getOptionSet().setOption("Contents", Boolean.TRUE);
		drop.getOptionSet().setOption("Datafiles", Boolean.TRUE);
		assertEquals("DROP TABLESPACE TS_ARCHIVE INCLUDING CONTENTS AND DATAFILES\n/\n\n", drop.preview(roots));
		result = drop.execute(roots);
		// The next error is passed as the assertion message, so a failure shows the server's text.
		assertTrue(result.getNextError(), result.getSuccess());
		assertFalse(exists("TS_ARCHIVE"));
	}

	@Test
	public void dropOfTablespaceWithMaterializedViewRefused()
	{
		Action drop = action(EnumObjectType.TABLESPACE, "Drop");
		drop.getOptionSet().setOption("Contents", Boolean.TRUE);
		List<ObjectRoot> roots = roots(EnumObjectType.TABLESPACE, "TS_SALES");
		ActionResult result = drop.execute(roots);
		assertFalse(result.getSuccess());
		String error = result.getNextError();
		// ETDropTablespaceAction finds the tablespace this way
		assertTrue(error, error.contains("ORA-23515") && error.contains(drop.preview(roots).replaceAll("\\n", "").replaceAll("/", "")));

		// Populating with DEPENDENCIES fills the used-by map, keyed by object type, with sorted
		// identifier keys; firstKey takes the first materialized view.
		ObjectRoot tablespace = populate(EnumObjectType.TABLESPACE, null, "TS_SALES", EnumPopulationType.DEPENDENCIES);
		ObjectIdentifier mview = (ObjectIdentifier) tablespace.getUsedBy().get(EnumObjectType.MATERIALIZEDVIEW).firstKey();
		// The unique name with true is schema-qualified.
		assertEquals("TALON.SALES_BY_REGION", mview.getUniqueName(true));
		// Extract previews from the bare identifier, without a populated root.
		assertEquals("CREATE MATERIALIZED VIEW TALON.SALES_BY_REGION\nAS SELECT region, SUM(amount) AS total FROM sales GROUP BY region\n/\n\n",
				action(EnumObjectType.MATERIALIZEDVIEW, "Extract").preview(Arrays.asList(mview)));
	}
}
