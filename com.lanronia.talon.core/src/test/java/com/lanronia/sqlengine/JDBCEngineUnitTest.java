/*
 * Drives the SQL engine the way request jobs do. A datasource's content provider adds an engine
 * keyed by the parent's object ID, a request carrying the callback and that key is queued on the
 * provider, and the test blocks until the callback signals request end before reading the engine's
 * data storage. The callback records begin, execute, result-set and end events and the errors into
 * per-instance lists for the assertions. JUnit makes a new instance for each test, so the latch,
 * lists and provider start fresh, and removeEngine detaches the engine afterwards. Some tests
 * instead call the static splitter or build a JDBCEngineUnit directly on the native datasource.
 */
package com.lanronia.sqlengine;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.generic.Datatype;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumParameterType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.db.ETProcedureRequest;
import com.lanronia.talon.core.db.ETSQLRequest;
import com.lanronia.talon.core.db.IETSQLRequestParent;
import com.lanronia.talon.core.support.ETConfigurationManager;

/**
 * The SQL engine through the content provider, as the SQL request jobs use it, on both local servers.
 */
public class JDBCEngineUnitTest
{
	private static final String PG = "Local PostgreSQL";
	private static final String MARIADB = "Local MariaDB";

	/**
	 * Event names in callback order, compared as a whole sequence.
	 */
	private final List<String> events = new ArrayList<String>();
	private final List<SQLEngineException> errors = new ArrayList<SQLEngineException>();
	/**
	 * Counted down once, in onRequestEnd. await waits on it before the data is read.
	 */
	private final CountDownLatch end = new CountDownLatch(1);
	/**
	 * The parent returns itself as its object ID. That ID is both the key the engine is added
	 * under and the engine key set on each request.
	 */
	private final IETSQLRequestParent parent = new IETSQLRequestParent()
	{
		public Object getObjectID()
		{
			return this;
		}

		public SQLEngineException getLastSQLRequestError()
		{
			return null;
		}
	};
	private final RequestCallback callback = new RequestCallback()
	{
		public void onRequestBegin()
		{
			events.add("begin");
		}

		public void onError(SQLEngineException exc)
		{
			errors.add(exc);
		}

		// Returning true asks the engine to collect server output.
		public boolean onGetServerOutputFlag()
		{
			return true;
		}

		public void onExecuteBegin()
		{
			events.add("execute");
		}

		public void onExecuteCancel()
		{}

		public void onExecuteEnd()
		{}

		public void onResultSetBegin()
		{
			events.add("resultset");
		}

		public void onResultSetReturnedRows(int numRowsSelected)
		{}

		public void onResultSetEnd()
		{}

		public void onRequestEnd()
		{
			events.add("end");
			end.countDown();
		}
	};
	private IETDBContentProvider provider;

	@After
	public void removeEngine()
	{
		// The provider stays null in tests that never go through engine(), such as the splitter
		// and direct-engine tests.
		if (provider != null)
			provider.removeSQLEngine(parent);
	}

	/** Runs the script as the job does: the callback set on the engine and on the request. */
	private DataStorage execute(String datasource, String script) throws InterruptedException
	{
		EngineUnit engine = engine(datasource);
		ETSQLRequest request = new ETSQLRequest(script, true);
		request.setRequestCallback(callback);
		// The key must equal the parent's object ID so the provider hands the request to the
		// engine that engine() just added.
		request.setEngineKey(parent.getObjectID());
		provider.addSQLEngineRequest(request);
		return await(engine);
	}

	private EngineUnit engine(String datasource)
	{
		// Stored in the field so that execute, removeEngine and the batch-info lookups use the
		// same provider.
		provider = (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(datasource);
		EngineUnit engine = provider.addSQLEngine(parent);
		engine.setCallback(callback);
		return engine;
	}

	private DataStorage await(EngineUnit engine) throws InterruptedException
	{
		// Waits at most 30 seconds for request end, so a stalled engine fails the test instead of
		// hanging. waitToTerminate then runs before the data is read.
		assertEquals(true, end.await(30, TimeUnit.SECONDS));
		engine.waitToTerminate();
		return engine.getData();
	}

	private void twoResultSets(String datasource) throws Exception
	{
		// The ';' inside the quoted literal and the comment lines must not create batches. The
		// script therefore yields exactly two batches, one per select.
		DataStorage data = execute(datasource,
				"select ';' as semi, 1 as n;\n-- a comment; no batch\nselect name, created from customers order by id;\n-- end");
		// Each batch gives one execute event and one result-set event between begin and end.
		assertEquals(Arrays.asList("begin", "execute", "resultset", "execute", "resultset", "end"), events);
		assertEquals(2, data.getNumberOfResultSets());
		FormatIterator first = data.getFormatIterator(0);
		first.next();
		assertEquals(";", first.asString(0));
		// Column 1 of the first result set, the literal 1, is typed as LONG.
		assertEquals(EnumDataType.LONG, data.getDataType(0, 1));
		// The second result set holds the 3 customer rows.
		assertEquals(3, data.getNumberOfRows(1));
		assertEquals("name", data.getColumnLabel(1, 0));
		FormatIterator second = data.getFormatIterator(1);
		second.next();
		assertEquals("Alice Archer", second.asString(0));
		assertEquals("2023-01-15", second.asString(1));
		assertEquals(-1, data.findString(1, 0, "Archer", 0).getRow());
		assertEquals(-2, data.findString(1, 0, "Archer", 1).getRow());
		// the batch begins at its statement, not at the comment before it
		assertEquals(3, provider.getSQLEngineBatchInfo(parent).get(1).getBeginLine());
		assertEquals(0, errors.size());
	}

	@Test
	public void scriptWithTwoResultSetsPostgreSQL() throws Exception
	{
		twoResultSets(PG);
	}

	@Test
	public void scriptWithTwoResultSetsMariaDB() throws Exception
	{
		twoResultSets(MARIADB);
	}

	/** The error of the second batch: its line in the script, from the PostgreSQL position or the MariaDB "at line". */
	private void errorLine(String datasource) throws Exception
	{
		DataStorage data = execute(datasource, "select 1;\n\nselect *\n  fro customers;");
		assertEquals(1, errors.size());
		assertEquals(2, errors.get(0).getBatchNumber());
		assertEquals(4, errors.get(0).getBatchLineNumber());
		// The error is also stored as result set 1, of type ERRORS; column 1 of its first row
		// holds the script line.
		assertEquals(EnumResultSetType.ERRORS, data.getResultSetType(1));
		FormatIterator row = data.getFormatIterator(1);
		row.next();
		assertEquals("4", row.asString(1));
	}

	@Test
	public void errorLinePostgreSQL() throws Exception
	{
		errorLine(PG);
	}

	@Test
	public void errorLineMariaDB() throws Exception
	{
		errorLine(MARIADB);
	}

	/** A quote escaped by a backslash stays in its string: MariaDB's strings, PostgreSQL's E'...' (not its '...'). */
	private void backslashEscapedQuote(String datasource, String literal) throws Exception
	{
		// The trailing select 2 proves the splitter resumed after the literal. Two result sets
		// mean the ';' inside the string did not end the batch.
		DataStorage data = execute(datasource, "select " + literal + " as s;\nselect 2;");
		assertEquals(0, errors.size());
		assertEquals(2, data.getNumberOfResultSets());
		FormatIterator row = data.getFormatIterator(0);
		row.next();
		assertEquals("it's; \\", row.asString(0));
	}

	@Test
	public void backslashEscapedQuoteMariaDB() throws Exception
	{
		// The SQL text is 'it\'s; \\'. MariaDB reads \' as a quote and \\ as one backslash, giving
		// it's; \.
		backslashEscapedQuote(MARIADB, "'it\\'s; \\\\'");
	}

	@Test
	public void backslashEscapedQuotePostgreSQL() throws Exception
	{
		// The SQL text is E'it\'s; ' || '\'. Only the E-string treats \' as an escape; the plain
		// '\' holds a literal backslash and closes at its second quote, so the concatenation gives
		// it's; \.
		backslashEscapedQuote(PG, "E'it\\'s; ' || '\\'");
	}

	/** Batches: a routine's compound body stays whole; PL/SQL declarations and '/' lines; a transaction's BEGIN. */
	@Test
	public void splitKeepsCompoundBodies()
	{
		List<String> texts = new ArrayList<String>();
		// The expected texts show how the splitter treats each statement. BEGIN followed by ';'
		// stands alone as a transaction start. The body of p keeps its inner semicolons through
		// IF, CASE and END. The text of q ends at its first ';'. The package and r, each ended by
		// a "/" line, keep their final ';'. The last COMMIT needs no terminator.
		for (BatchInfo batch : JDBCEngineUnit.split("BEGIN;\nCREATE PROCEDURE p() BEGIN IF 1 THEN SELECT 1; END IF;\n"
				+ "SELECT CASE WHEN 1 THEN 2 END; END;\nCREATE PROCEDURE q() SELECT a AS b FROM t;\n"
				+ "CREATE OR REPLACE PACKAGE pk AS PROCEDURE a; FUNCTION f RETURN NUMBER; END pk;\n/\n"
				+ "CREATE PROCEDURE r (a IN NUMBER) IS v NUMBER; BEGIN LOOP v := 1; END LOOP; END r;\n/\nCOMMIT", false))
			texts.add(batch.getBatchText());
		assertEquals(Arrays.asList("BEGIN", "CREATE PROCEDURE p() BEGIN IF 1 THEN SELECT 1; END IF;\nSELECT CASE WHEN 1 THEN 2 END; END;",
				"CREATE PROCEDURE q() SELECT a AS b FROM t",
				"CREATE OR REPLACE PACKAGE pk AS PROCEDURE a; FUNCTION f RETURN NUMBER; END pk;",
				"CREATE PROCEDURE r (a IN NUMBER) IS v NUMBER; BEGIN LOOP v := 1; END LOOP; END r;", "COMMIT"), texts);
	}

	/** A MariaDB routine that Extract writes with its DROP runs batch by batch as it stands. */
	@Test
	public void extractedRoutineRunsMariaDB() throws Exception
	{
		// The nanoTime suffix gives each run its own procedure name.
		String name = "tmp_engine_" + System.nanoTime();
		engine(MARIADB);
		// The native datasource is connected here for the direct JDBC statement used to create,
		// count and drop the procedure.
		ServerIdentifier server = provider.getNativeDatasource();
		server.connect();
		Statement st = server.getConnection().getConnection().createStatement();
		// Nested IF, BEGIN...END and CASE blocks each contain semicolons that the splitter must
		// keep inside one batch.
		st.execute("CREATE PROCEDURE " + name + "(INOUT p int) BEGIN IF p > 0 THEN SET p = p + 1; END IF; "
				+ "BEGIN SET p = CASE WHEN p > 5 THEN 5 ELSE p END; END; END");
		try
		{
			ObjectIdentifier id = new ObjectIdentifier();
			id.setType(EnumObjectType.PROCEDURE);
			id.setCatalog("talon");
			id.setName(name);
			Action extract = ActionManager.getActionMap(server, EnumObjectType.PROCEDURE).getAction("Extract");
			// With ScriptDrop, the extracted script starts with a DROP, so running it replaces the
			// existing procedure. A routine count of 1 afterwards shows the create ran.
			extract.getOptionSet().setOption("ScriptDrop", Boolean.TRUE);
			execute(MARIADB, extract.preview(Arrays.asList(id)));
			assertEquals(0, errors.size());
			ResultSet rs = st.executeQuery("SELECT count(*) FROM information_schema.routines WHERE routine_name = '" + name + "'");
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
		finally
		{
			// Runs in finally, so the procedure is removed even when an assertion fails.
			st.execute("DROP PROCEDURE IF EXISTS " + name);
			st.close();
		}
	}

	/**
	 * Builds a bound parameter whose datatype carries the java.sql.Types constant as its base
	 * type.
	 */
	private static Parameter parameter(String name, EnumParameterType direction, int type, Object value)
	{
		Parameter p = new Parameter();
		p.setName(name);
		p.setParameterType(direction);
		p.setDatatype(new Datatype("t", Integer.valueOf(type)));
		p.setValue(value);
		return p;
	}

	private void describeCustomer(String datasource, String schema) throws Exception
	{
		EngineUnit engine = engine(datasource);
		ObjectIdentifier id = new ObjectIdentifier();
		id.setType(EnumObjectType.PROCEDURE);
		id.setCatalog("talon");
		id.setSchema(schema);
		id.setName("describe_customer");
		// The procedure is called with p_id = 2 as input and two outputs whose values start as
		// null.
		ETProcedureRequest request = new ETProcedureRequest(id, Arrays.asList(
				parameter("p_id", EnumParameterType.INPUT, Types.INTEGER, Integer.valueOf(2)),
				parameter("p_name", EnumParameterType.OUTPUT, Types.VARCHAR, null),
				parameter("p_created", EnumParameterType.OUTPUT, Types.DATE, null)));
		request.setRequestCallback(callback);
		request.setEngineKey(parent.getObjectID());
		provider.addSQLEngineRequest(request);
		DataStorage data = await(engine);
		assertEquals(0, errors.size());
		// The output values are the last result set, of type PARAMETERS, with one column per
		// output parameter in declaration order: p_name, then p_created.
		int rs = data.getNumberOfResultSets() - 1;
		assertEquals(EnumResultSetType.PARAMETERS, data.getResultSetType(rs));
		assertEquals("p_name", data.getColumnLabel(rs, 0));
		FormatIterator row = data.getFormatIterator(rs);
		row.next();
		assertEquals("Bob Baker", row.asString(0));
		assertEquals("2023-03-02", row.asString(1));
	}

	@Test
	public void procedureOutParametersPostgreSQL() throws Exception
	{
		describeCustomer(PG, "sales");
	}

	@Test
	public void procedureOutParametersMariaDB() throws Exception
	{
		describeCustomer(MARIADB, null);
	}

	/** PostgreSQL: a parameter bound to DefaultIndicator is left out, the others are passed by name. */
	@Test
	public void defaultParameterPostgreSQL() throws Exception
	{
		String name = "tmp_engine_" + System.nanoTime();
		// The engine is built directly on the native datasource, with no provider or callback, so
		// each call is followed by waitToTerminate before its data is read.
		JDBCEngineUnit engine = new JDBCEngineUnit(
				((IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(PG)).getNativeDatasource());
		// b defaults to 5 when it is left out of the call.
		engine.executeSQL("create function " + name + "(a int, b int default 5) returns int language sql as 'select a + b'");
		try
		{
			ObjectIdentifier id = new ObjectIdentifier();
			id.setType(EnumObjectType.FUNCTION);
			id.setSchema("sales");
			id.setName(name);
			// With a = 1 and b left at its default of 5, the call returns 1 + 5 = 6 in the first
			// column of the first result set.
			engine.executeProcedure(id, Arrays.asList(parameter("a", EnumParameterType.INPUT, Types.INTEGER, Integer.valueOf(1)),
					parameter("b", EnumParameterType.INPUT, Types.INTEGER, DefaultIndicator.getInstance())));
			engine.waitToTerminate();
			FormatIterator row = engine.getData().getFormatIterator(0);
			row.next();
			assertEquals("6", row.asString(0));
		}
		finally
		{
			// Runs in finally: the function is dropped, the engine waits for that drop, and then
			// the engine is terminated.
			engine.executeSQL("drop function " + name);
			engine.waitToTerminate();
			engine.terminate();
		}
	}
}
