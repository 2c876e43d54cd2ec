/*
 * Checks the Compile and Extract actions on DB2 procedures and functions of schema TALON, over one
 * connection opened before all tests and closed after them. Each test builds fresh roots from the
 * server and takes its action from ActionManager. The broken-function test also runs the extracted
 * source through JDBC, to show that the server rejects it at the line and position Compile
 * reported.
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
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.generic.EnumObjectStatus;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.sqlengine.SQLEngineException;

/**
 * The DB2 Compile on the stand-in DB2 server of the stubs bundle (its sample schema TALON): the script with its options,
 * the broken function's error (batch, line, position) and its extracted source, which fails alike.
 */
public class DB2ActionsTest
{
	private static ServerIdentifier db2;

	@BeforeClass
	public static void connect() throws SQLException
	{
		db2 = new ServerIdentifier("db2", EnumServerType.DB2, "jdbc:standin:db2", "talon", "talon");
		db2.connect();
	}

	@AfterClass
	public static void disconnect()
	{
		db2.disconnect();
	}

	/**
	 * Each name becomes an identifier of the given type in schema TALON and is populated from the
	 * server at IDENTIFIERS level, so a second call, as after a compile, reads the statuses anew.
	 */
	private static List<ObjectRoot> roots(EnumObjectType type, String... names)
	{
		List<ObjectRoot> roots = new ArrayList<ObjectRoot>();
		for (String name : names)
		{
			ObjectIdentifier id = new ObjectIdentifier();
			id.setType(type);
			id.setSchema("TALON");
			id.setName(name);
			roots.add(PopulationUtility.populateObject(db2, FactoryTranslator.create(db2, type), EnumPopulationType.IDENTIFIERS, id));
		}
		return roots;
	}

	private static Action action(EnumObjectType type, String name)
	{
		return ActionManager.getActionMap(db2, type).getAction(name);
	}

	/**
	 * Expected block for one procedure: revalidate("LOG_SALE", "N") gives CALL
	 * SYSPROC.ADMIN_REVALIDATE_DB_OBJECTS('PROCEDURE', 'TALON', 'LOG_SALE', 'Y', 'N'); then a
	 * blank line, and the previews join one block per object, in order.
	 */
	private static String revalidate(String name, String debug)
	{
		return "CALL SYSPROC.ADMIN_REVALIDATE_DB_OBJECTS('PROCEDURE', 'TALON', '" + name + "', 'Y', '" + debug + "');\n\n";
	}

	@Test
	public void compileTwoValidProceduresWithAndWithoutDebug()
	{
		Action compile = action(EnumObjectType.PROCEDURE, "Compile");
		List<ObjectRoot> roots = roots(EnumObjectType.PROCEDURE, "LOG_SALE", "RECORD_SALE");
		assertEquals(revalidate("LOG_SALE", "N") + revalidate("RECORD_SALE", "N"), compile.preview(roots));
		assertTrue(compile.execute(roots).getSuccess());
		// Only the last argument of each call follows the Debug option.
		compile.getOptionSet().setOption("Debug", Boolean.TRUE);
		assertEquals(revalidate("LOG_SALE", "Y") + revalidate("RECORD_SALE", "Y"), compile.preview(roots));
		assertTrue(compile.execute(roots).getSuccess());
		for (ObjectRoot root : roots(EnumObjectType.PROCEDURE, "LOG_SALE", "RECORD_SALE"))
			assertEquals(EnumObjectStatus.VALID, root.getObjectStatus());
	}

	@Test
	public void compileDependentsAsTheOptionsSay()
	{
		Action compile = action(EnumObjectType.PROCEDURE, "Compile");
		List<ObjectRoot> roots = roots(EnumObjectType.PROCEDURE, "LOG_SALE");
		compile.getOptionSet().setOption("CompileDependents", Boolean.TRUE);
		// With CompileDependents on, LOG_SALE alone also brings RECORD_SALE's call; once
		// CompileInvalidDependents is set as well, RECORD_SALE drops out of the preview.
		assertEquals(revalidate("LOG_SALE", "N") + revalidate("RECORD_SALE", "N"), compile.preview(roots));
		compile.getOptionSet().setOption("CompileInvalidDependents", Boolean.TRUE);
		assertEquals(revalidate("LOG_SALE", "N"), compile.preview(roots));
	}

	@Test
	public void compileOfBrokenFunctionGivesBatchLineAndPositionAndItsSourceFailsAlike() throws Exception
	{
		List<ObjectRoot> roots = roots(EnumObjectType.FUNCTION, "ARCHIVED_TOTAL");
		assertEquals(EnumObjectStatus.INVALID, roots.get(0).getObjectStatus());
		ActionResult result = action(EnumObjectType.FUNCTION, "Compile").execute(roots);
		assertFalse(result.getSuccess());
		assertEquals(1, result.getErrors().size());
		assertEquals(1, result.getExceptions().size());
		String error = result.getNextError();
		assertTrue(error, error.startsWith("TALON.ARCHIVED_TOTAL: SQL0104N  Line 7, position 29: an unexpected token \";\""));
		SQLEngineException x = (SQLEngineException) result.getNextException();
		// 7L is a long literal because List.equals compares the boxed values, and an Integer never
		// equals a Long of the same value, so each literal's type must match its getter's return
		// type.
		assertEquals(Arrays.asList(1, 7L, 29), Arrays.asList(x.getBatchNumber(), x.getBatchLineNumber(), x.getBatchLinePosition()));

		String ddl = action(EnumObjectType.FUNCTION, "Extract").preview(roots);
		assertTrue(ddl, ddl.startsWith("CREATE OR REPLACE FUNCTION archived_total (p_before DATE)\nRETURNS DECIMAL(12, 2)\n"));
		assertTrue(ddl, ddl.endsWith("END;\n\n"));
		Statement st = db2.getConnection().getConnection().createStatement();
		try
		{
			st.execute(ddl);
			// fail() throws AssertionError, which the SQLException catch does not intercept, so
			// DDL that runs without error fails the test.
			fail();
		}
		catch (SQLException e)
		{
			// as the SQL editor reports it for a batch on line 1
			assertTrue(e.getMessage(), e.getMessage().contains(error.substring(error.indexOf("SQL0104N"), error.indexOf("SQLSTATE"))));
			assertEquals(7, SQLEngineException.create(e, 1, 1, db2).getBatchLineNumber());
			assertEquals(29, SQLEngineException.create(e, 1, 1, db2).getBatchLinePosition());
		}
		st.close();
	}
}
