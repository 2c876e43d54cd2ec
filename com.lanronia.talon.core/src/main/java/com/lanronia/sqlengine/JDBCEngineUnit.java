package com.lanronia.sqlengine;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.postgresql.util.PSQLException;

import com.idera.sql.model.ifaces.IStatementContainer;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ConnectionWrapper;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.SessionOptions;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumParameterType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.talon.core.ETTalonCorePlugin;

/**
 * An SQL engine over JDBC. Its requests run one after the other on the engine's own thread, on its own connection
 * (opened on the first request, {@link ServerIdentifier#openConnection()}) or on the one the
 * {@link ConnectionRequestCallback} hands out. Each request reports to the callback set when it was queued, each event
 * once, and keeps its results in a new {@link JDBCDataContainer}: the result sets, then a MESSAGES result set (update
 * counts and server notices) and an ERRORS result set (batch, line, position, message), each made when first needed.
 * <p>
 * Batches: a script executed as batches is cut at every ';' outside quotes, comments, PostgreSQL dollar-quoted bodies
 * and the compound blocks of a routine's CREATE (see {@link #split(String, boolean)}); each statement is a batch,
 * beginning at its first line of code, and a batch holding only comments is skipped. A script executed as one batch
 * ({@link #executeSQL(String)}) is sent whole.
 * <p>
 * Routines ({@link #executeProcedure(ObjectIdentifier, Collection)}): procedures by CALL, functions by SELECT. A parameter
 * whose value is {@link DefaultIndicator} takes its default: on PostgreSQL it is left out and the others are passed by
 * name (p => ?); on other servers, MariaDB among them (its routines have no parameter defaults), NULL is passed.
 */
public class JDBCEngineUnit implements EngineUnit
{
	private static final Log log = ETLogFactory.getLog(ETTalonCorePlugin.getDefault(), JDBCEngineUnit.class);

	private static final String[] MESSAGE_COLUMNS = { "Batch", "Message" }; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String[] ERROR_COLUMNS = { "Batch", "Line", "Position", "Message" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/** the words after CREATE that make a routine's statement, whose compound blocks the batches keep whole */
	private static final List<String> ROUTINES = Arrays.asList("PROCEDURE", "FUNCTION", "PACKAGE", "TRIGGER", "EVENT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/** END and these close a block that is not counted */
	private static final List<String> UNCOUNTED = Arrays.asList("IF", "LOOP", "WHILE", "REPEAT", "FOR"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/** the words that begin a routine's body in a single statement: no IS or AS of a PL/SQL head follows */
	private static final List<String> BODIES = Arrays.asList("BEGIN", "SELECT", "INSERT", "UPDATE", "DELETE", "SET", "CALL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"WITH", "VALUES", "RETURNS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** tells nothing, and asks for the server output */
	private static final RequestCallback NO_CALLBACK = (RequestCallback) Proxy.newProxyInstance(
			RequestCallback.class.getClassLoader(), new Class<?>[] { RequestCallback.class },
			(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);

	private volatile ServerIdentifier server;
	private volatile RequestCallback callback;
	private volatile RequestCallback defaultCallback;
	private volatile ProcedureRequestCallback procedureCallback;
	private volatile ConnectionRequestCallback connectionCallback;
	private final ExecuteSQLParameters parameters = new ExecuteSQLParameters();
	private final SessionOptions sessionOptions = new SessionOptions();
	private DataStorage data;
	private BatchInfoCollection batchInfos = new BatchInfoCollection();
	private final ExecutorService executor;
	/**
	 * Touched only on the engine thread, by ownConnection and closeConnection.
	 */
	private ConnectionWrapper connection;
	/**
	 * The statement executing now, which cancelRunning cancels from another thread; null between
	 * statements.
	 */
	private volatile Statement current;
	/**
	 * Cleared by run at the start of each request, so a cancel reaches only the request running or
	 * its remaining batches.
	 */
	private volatile boolean cancelled;
	/**
	 * Requests queued and not yet ended. It is guarded by this object's monitor, and
	 * waitToTerminate waits on it.
	 */
	private int pending;

	public JDBCEngineUnit(ServerIdentifier server)
	{
		this.server = server;
		// One thread: requests run in the order they were queued and never overlap. The thread is
		// a daemon, so an idle engine does not keep the JVM running.
		this.executor = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "SQL engine " + server.getAlias()); //$NON-NLS-1$
			t.setDaemon(true);
			return t;
		});
	}

	/**
	 * The work of a request on its connection.
	 */
	private interface Work
	{
		void run(Request request, Connection con) throws SQLException;
	}

	public void changeServer(ServerIdentifier serverId)
	{
		// Queued, so the new server applies only after the requests already queued. The old
		// connection is closed on the engine thread, which owns it.
		executor.execute(() -> {
			closeConnection();
			server = serverId;
		});
	}

	public void setCallback(RequestCallback callback)
	{
		this.callback = callback;
	}

	public void setDefaultCallback(RequestCallback callback)
	{
		this.defaultCallback = callback;
	}

	public void removeCallback(RequestCallback callback)
	{
		if (this.callback == callback)
			this.callback = null;
	}

	public void setProcedureCallback(ProcedureRequestCallback callback)
	{
		this.procedureCallback = callback;
	}

	public void removeProcedureCallback(ProcedureRequestCallback callback)
	{
		if (this.procedureCallback == callback)
			this.procedureCallback = null;
	}

	public void setConnectionRequestCallback(ConnectionRequestCallback callback)
	{
		this.connectionCallback = callback;
	}

	public ExecuteSQLParameters getParameters()
	{
		return parameters;
	}

	/**
	 * @return the results of the last request (of the running one once it began)
	 */
	public synchronized DataStorage getData()
	{
		return data;
	}

	public synchronized BatchInfoCollection getBatchInfoCollection()
	{
		return batchInfos;
	}

	public void executeSQL(String sql)
	{
		List<BatchInfo> batch = new ArrayList<BatchInfo>();
		addBatch(batch, sql, sql.trim().isEmpty() ? -1 : sql.indexOf(sql.trim()), sql.length());
		execute(batch);
	}

	public void executeSQL(IStatementContainer[] statementContainer, int executeType)
	{
		throw new UnsupportedOperationException("the JDBC engine executes text"); //$NON-NLS-1$
	}

	public void executeSQL(IStatementContainer[] statementContainer, int executeType,
			SQLFragmentExecutionListener fragmentListener)
	{
		throw new UnsupportedOperationException("the JDBC engine executes text"); //$NON-NLS-1$
	}

	/**
	 * Executes the script batch by batch (see the class comment).
	 *
	 * @param batchSize not used: each statement is a batch
	 */
	public void executeBatchSQL(String sql, int batchSize)
	{
		// Only MYSQL servers take a backslash as an escape in every string.
		execute(split(sql, server.getServerType() == EnumServerType.MYSQL));
	}

	private void execute(List<BatchInfo> batches)
	{
		submit((request, con) -> {
			for (BatchInfo batch : batches)
			{
				// Checked before each batch; the batch already running is stopped by
				// Statement.cancel.
				if (cancelled)
					break;
				request.executeBatch(con, batch);
			}
		});
	}

	public void executeBatchFileSQL(String fileName)
	{
		throw new UnsupportedOperationException("the JDBC engine executes text"); //$NON-NLS-1$
	}

	/**
	 * Not supported: the values of a routine's parameters are bound to them, see
	 * {@link #executeProcedure(ObjectIdentifier, Collection)}.
	 */
	public void executeProcedure(ObjectIdentifier id, Collection<String> parameterValues, boolean withRecompile)
	{
		throw new UnsupportedOperationException("the JDBC engine runs routines with their Parameters"); //$NON-NLS-1$
	}

	/**
	 * Runs the routine with the values bound to its parameters (null for NULL, {@link DefaultIndicator} for the
	 * default); the values of the OUT and INOUT parameters come back as a PARAMETERS result set of one row.
	 */
	public void executeProcedure(ObjectIdentifier id, Collection<Parameter> parameters)
	{
		submit((request, con) -> request.executeRoutine(con, id, parameters));
	}

	public void executeDynamicSQL(String scriptText, Collection<String> parameterValues, SchemaCallback schemaCallback)
	{
		throw new UnsupportedOperationException("the JDBC engine executes text"); //$NON-NLS-1$
	}

	public synchronized boolean isRunning()
	{
		return pending > 0;
	}

	/**
	 * Cancels the statement running (Statement.cancel); the batches after it are not executed.
	 */
	public void cancelRunning()
	{
		// Set before the cancel, so the batch loop and readResults stop once the statement
		// returns.
		cancelled = true;
		Statement st = current;
		if (st != null)
		{
			try
			{
				st.cancel();
			}
			catch (SQLException e)
			{
				log.info("cannot cancel on " + server, e); //$NON-NLS-1$
			}
		}
	}

	public SessionOptions getSessionOptions()
	{
		return sessionOptions;
	}

	public void executeSessionOptions()
	{
		throw new UnsupportedOperationException("the JDBC engine has no session options"); //$NON-NLS-1$
	}

	public synchronized void waitToTerminate()
	{
		while (pending > 0)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				// Keeps the interrupt for the caller; requests may still be pending on return.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Cancels what runs, closes the engine's connection and ends its thread.
	 */
	public void terminate()
	{
		// closeConnection is queued behind the requests already queued, and shutdown still runs
		// them. run clears cancelled, so they execute.
		cancelRunning();
		executor.execute(this::closeConnection);
		executor.shutdown();
		synchronized (this)
		{
			if (data != null)
				data.cleanup();
			data = null;
		}
	}

	private synchronized void submit(Work work)
	{
		// The callback is fixed when the request is queued, not when it runs. Null is replaced by
		// NO_CALLBACK in Request.
		RequestCallback cb = callback != null ? callback : defaultCallback;
		// Counted before queuing, so isRunning is true at once. The finally below always counts it
		// down and wakes waitToTerminate.
		pending++;
		executor.execute(() -> {
			try
			{
				run(work, cb);
			}
			finally
			{
				synchronized (JDBCEngineUnit.this)
				{
					pending--;
					JDBCEngineUnit.this.notifyAll();
				}
			}
		});
	}

	private void run(Work work, RequestCallback cb)
	{
		cancelled = false;
		Request request = new Request(cb);
		// The previous request's results are cleaned up only when the next one begins; from here
		// getData returns the new ones.
		synchronized (this)
		{
			if (data != null)
				data.cleanup();
			data = new DataStorage(request.container);
			batchInfos = request.batches;
		}
		request.cb.onRequestBegin();
		ConnectionWrapper con = null;
		try
		{
			// A connection from the callback is released after each request. The engine's own is
			// kept across requests and reopened once closed.
			con = connectionCallback != null ? connectionCallback.getConnection() : ownConnection();
			work.run(request, con.getConnection());
		}
		catch (SQLException e)
		{
			request.error(e, new BatchInfo("", 1, 1, -1)); //$NON-NLS-1$
		}
		catch (RuntimeException e)
		{
			// Turned into an SQLException so it reaches the ERRORS result set and onRequestEnd
			// still runs.
			log.error(e, e);
			request.error(new SQLException(e.toString(), e), new BatchInfo("", 1, 1, -1)); //$NON-NLS-1$
		}
		finally
		{
			if (con != null && connectionCallback != null)
				connectionCallback.releaseConnection(con);
			request.cb.onRequestEnd();
		}
	}

	private ConnectionWrapper ownConnection() throws SQLException
	{
		if (connection == null || connection.isClosed())
			connection = server.openConnection();
		return connection;
	}

	private void closeConnection()
	{
		if (connection != null)
			connection.close();
		connection = null;
	}

	/**
	 * Cuts a script into its statements (see the class comment). In a routine's CREATE (PROCEDURE, FUNCTION, PACKAGE,
	 * TRIGGER, EVENT) a ';' inside a compound block does not cut: BEGIN and CASE open a block, END closes it (END IF,
	 * END LOOP, END WHILE, END REPEAT and END FOR close blocks that are not counted), and the IS or AS that follows a
	 * PL/SQL routine's head opens the declarations that its BEGIN continues. A statement that closes a block keeps its
	 * ';'. A line holding only '/' ends a statement too. A backslash escapes the next character in PostgreSQL's E'...'
	 * and, when backslashes says so (MariaDB), in every string.
	 */
	static List<BatchInfo> split(String script, boolean backslashes)
	{
		List<BatchInfo> batches = new ArrayList<BatchInfo>();
		// Offset of the statement's first code character, -1 until one is seen; comments and
		// whitespace never set it.
		int start = -1;
		// create: the statement's first word is CREATE. routine: a ROUTINES word followed it.
		// head: inside the head of a PROCEDURE, FUNCTION or PACKAGE. closed: the last END emptied
		// blocks, so the ';' after it belongs to the statement.
		boolean create = false, routine = false, head = false, closed = false;
		// the open blocks of a routine; true while a block is in its declarations
		Deque<Boolean> blocks = new ArrayDeque<Boolean>();
		// An IS or AS inside parentheses opens no declarations.
		int parens = 0;
		int n = script.length();
		for (int i = 0; i < n; i++)
		{
			char c = script.charAt(i);
			char next = i + 1 < n ? script.charAt(i + 1) : 0;
			int end = i;
			if (c == '-' && next == '-' || c == '/' && next == '*')
			{
				end = c == '-' ? script.indexOf('\n', i) : script.indexOf("*/", i + 2) + 1; //$NON-NLS-1$
				i = end < i ? n : end;
				continue;
			}
			// ';' cuts only outside a routine's blocks. '/' cuts only when it is the only
			// non-blank character on its line, so "a / b" does not cut.
			if (c == ';' && blocks.isEmpty() || c == '/' && script.substring(script.lastIndexOf('\n', i) + 1,
					script.indexOf('\n', i) < 0 ? n : script.indexOf('\n', i)).trim().length() == 1)
			{
				// With closed, "END;" keeps its ';' (end is i + 1); otherwise the ';' is left out.
				addBatch(batches, script, start, closed && c == ';' ? i + 1 : i);
				start = -1;
				create = routine = head = closed = false;
				blocks.clear();
				parens = 0;
				continue;
			}
			if (Character.isWhitespace(c))
				continue;
			if (start < 0)
				start = i;
			if (c == '\'' || c == '"' || c == '`')
			{
				// A backtick never escapes. E'...' escapes only when the E stands alone, not at
				// the end of a word: E'a\'b' is one string.
				boolean escapes = c != '`' && (backslashes || c == '\'' && i > 0 && Character.toUpperCase(script.charAt(i - 1)) == 'E'
						&& (i == 1 || !Character.isLetterOrDigit(script.charAt(i - 2)) && script.charAt(i - 2) != '_'));
				// Stops on the closing quote; a backslash that escapes makes the next character
				// skipped. A doubled quote closes one string and opens the next, with the same
				// effect.
				for (end = i + 1; end < n && script.charAt(end) != c; end++)
					end += escapes && script.charAt(end) == '\\' ? 1 : 0;
			}
			else if (c == '$' && (i == 0 || !Character.isLetterOrDigit(script.charAt(i - 1))))
			{
				int close = script.indexOf('$', i + 1);
				String tag = close < 0 ? "" : script.substring(i, close + 1); //$NON-NLS-1$
				if (tag.matches("\\$\\w*\\$")) //$NON-NLS-1$
					end = script.indexOf(tag, close + 1) + tag.length() - 1;
			}
			else if (c == ';')
				head = false;
			else if (c == '(' || c == ')')
				parens += c == '(' ? 1 : -1;
			else if (Character.isLetter(c) || c == '_')
			{
				while (end + 1 < n && (Character.isLetterOrDigit(script.charAt(end + 1)) || script.charAt(end + 1) == '_'))
					end++;
				String word = script.substring(i, end + 1).toUpperCase();
				// CREATE counts only as the statement's first word.
				create |= start == i && word.equals("CREATE"); //$NON-NLS-1$
				routine |= create && ROUTINES.contains(word);
				if (routine)
				{
					int k = end + 1;
					while (k < n && Character.isWhitespace(script.charAt(k)))
						k++;
					// Up to 8 characters after the word. They tell END IF and the like from END,
					// and an AS followed by a string or '$' body (no declarations) from a PL/SQL
					// AS.
					String following = script.substring(k, Math.min(n, k + 8)).toUpperCase();
					if (word.equals("PROCEDURE") || word.equals("FUNCTION") || word.equals("PACKAGE")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						head = true;
					else if (head && parens == 0 && (word.equals("IS") || word.equals("AS")) //$NON-NLS-1$ //$NON-NLS-2$
							&& !following.startsWith("'") && !following.startsWith("$")) //$NON-NLS-1$ //$NON-NLS-2$
						blocks.push(Boolean.TRUE);
					else if (word.equals("BEGIN") && !blocks.isEmpty() && blocks.peek().booleanValue()) //$NON-NLS-1$
					{
						blocks.pop();
						blocks.push(Boolean.FALSE);
					}
					else if (word.equals("BEGIN") || word.equals("CASE")) //$NON-NLS-1$ //$NON-NLS-2$
						blocks.push(Boolean.FALSE);
					else if (word.equals("END") && !blocks.isEmpty() && !UNCOUNTED.contains(following.split("\\W", 2)[0])) //$NON-NLS-1$ //$NON-NLS-2$
					{
						blocks.pop();
						closed = blocks.isEmpty();
					}
					// The head ends at IS, AS or a body word. "CREATE PROCEDURE p() BEGIN ..."
					// ends it at BEGIN, so a later AS opens nothing.
					head &= !word.equals("IS") && !word.equals("AS") && !BODIES.contains(word); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			if (end < i)
				end = n - 1;
			i = end;
		}
		// The last statement needs no ';'.
		addBatch(batches, script, start, n);
		return batches;
	}

	/**
	 * Adds the statement that begins at start (its first code character, -1 for none) and ends before end.
	 */
	private static void addBatch(List<BatchInfo> batches, String script, int start, int end)
	{
		if (start < 0)
			return;
		// start is already code, so the trimmed text begins there. Its end line is counted from
		// start plus the text's length.
		String text = script.substring(start, end).trim();
		batches.add(new BatchInfo(text, lineOf(script, start), lineOf(script, start + text.length()), -1));
	}

	/**
	 * @return the line (from 1) of the offset in the text
	 */
	private static int lineOf(String text, int offset)
	{
		int line = 1;
		// Offsets past the text count every line: the result is one more than the number of '\n'.
		for (int i = 0; i < offset && i < text.length(); i++)
		{
			if (text.charAt(i) == '\n')
				line++;
		}
		return line;
	}

	/**
	 * One request: its callback, its results and the batches that gave them.
	 */
	private final class Request
	{
		private final RequestCallback cb;
		private final JDBCDataContainer container = new JDBCDataContainer();
		private final BatchInfoCollection batches = new BatchInfoCollection();
		/**
		 * Counts from 1 within the request and numbers the rows of MESSAGES and ERRORS.
		 */
		private int batchNumber;
		/**
		 * -1 until the MESSAGES (or ERRORS) result set is first needed.
		 */
		private int messages = -1;
		private int errors = -1;

		private Request(RequestCallback cb)
		{
			// With no callback, NO_CALLBACK still asks for server output.
			this.cb = cb != null ? cb : NO_CALLBACK;
		}

		private void executeBatch(Connection con, BatchInfo batch)
		{
			batchNumber++;
			cb.onExecuteBegin();
			Statement st = null;
			try
			{
				st = con.createStatement();
				current = st;
				readResults(st, st.execute(batch.getBatchText()), batch);
			}
			catch (SQLException e)
			{
				error(e, batch);
			}
			finally
			{
				current = null;
				close(st);
				cb.onExecuteEnd();
			}
		}

		private void executeRoutine(Connection con, ObjectIdentifier id, Collection<Parameter> parameters)
		{
			EnumServerType type = server.getServerType();
			boolean function = id.getType() == EnumObjectType.FUNCTION;
			boolean named = false;
			for (Parameter p : parameters)
				named |= type == EnumServerType.POSTGRESQL && p.getValue() instanceof DefaultIndicator;
			List<Parameter> passed = new ArrayList<Parameter>();
			StringBuilder args = new StringBuilder();
			for (Parameter p : parameters)
			{
				// RETURN is never bound. With names, parameters taking their default are left out.
				// A function's OUTPUT parameters come back as the SELECT's columns.
				if (p.getParameterType() == EnumParameterType.RETURN || named && p.getValue() instanceof DefaultIndicator
						|| function && p.getParameterType() == EnumParameterType.OUTPUT)
					continue;
				args.append(passed.isEmpty() ? "" : ", ").append(named ? quote(p.getName()) + " => ?" : "?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				passed.add(p);
			}
			// PostgreSQL qualifies by schema, other servers by catalog; no qualifier gives a bare
			// name.
			String qualifier = quote(type == EnumServerType.POSTGRESQL ? id.getSchema() : id.getCatalog());
			String name = (qualifier != null ? qualifier + "." : "") + quote(id.getName()) + "(" + args + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// PostgreSQL with a = 1 and b taking its default: select * from "public"."f"("a" =>
			// ?).
			String sql = function ? (type == EnumServerType.POSTGRESQL ? "select * from " : "select ") + name //$NON-NLS-1$ //$NON-NLS-2$
					: "call " + name; //$NON-NLS-1$
			if (procedureCallback != null)
				procedureCallback.onStatementBuilt(sql);
			BatchInfo batch = new BatchInfo(sql, 1, 1, -1);
			batchNumber++;
			cb.onExecuteBegin();
			PreparedStatement ps = null;
			try
			{
				ps = function ? con.prepareStatement(sql) : con.prepareCall(sql);
				current = ps;
				List<JDBCDataContainer.Column> outs = new ArrayList<JDBCDataContainer.Column>();
				List<Integer> outIndexes = new ArrayList<Integer>();
				for (int i = 1; i <= passed.size(); i++)
				{
					Parameter p = passed.get(i - 1);
					// A parameter with no datatype binds as Types.OTHER.
					int sqlType = p.getDatatype() == null ? Types.OTHER : p.getDatatype().getBaseType_();
					// Only procedures register outputs: OUTPUT and INOUT. INOUT is also bound with
					// its value below.
					if (!function && p.getParameterType() != EnumParameterType.INPUT)
					{
						((CallableStatement) ps).registerOutParameter(i, sqlType);
						outs.add(new JDBCDataContainer.Column(p.getName(), sqlType, 0));
						outIndexes.add(Integer.valueOf(i));
					}
					if (p.getParameterType() == EnumParameterType.OUTPUT)
						continue;
					// On servers other than PostgreSQL a default is passed as NULL.
					if (p.getValue() == null || p.getValue() instanceof DefaultIndicator)
						ps.setNull(i, sqlType);
					else
						ps.setObject(i, p.getValue());
				}
				// The result sets are read before the output parameters, which come last as one
				// row.
				readResults(ps, ps.execute(), batch);
				if (!outs.isEmpty())
				{
					int rs = beginResultSet(outs, EnumResultSetType.PARAMETERS, batch);
					for (int c = 0; c < outs.size(); c++)
						insert(rs, c, ((CallableStatement) ps).getObject(outIndexes.get(c).intValue()));
					cb.onResultSetReturnedRows(1);
					cb.onResultSetEnd();
				}
			}
			catch (SQLException e)
			{
				error(e, batch);
			}
			finally
			{
				current = null;
				close(ps);
				cb.onExecuteEnd();
			}
		}

		private String quote(String name)
		{
			if (name == null)
				return null;
			EnumServerType type = server.getServerType();
			// Backquotes on MYSQL, double quotes on PostgreSQL, none on other servers.
			String q = type == EnumServerType.POSTGRESQL ? "\"" : type == EnumServerType.MYSQL ? "`" : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return q + name + q;
		}

		private void readResults(Statement st, boolean isResultSet, BatchInfo batch) throws SQLException
		{
			// JDBC signals no more results by update count -1 with no result set. A cancel stops
			// reading early.
			while (!cancelled)
			{
				if (isResultSet)
				{
					try (ResultSet rs = st.getResultSet())
					{
						readResultSet(rs, batch);
					}
				}
				else
				{
					int count = st.getUpdateCount();
					if (count < 0)
						break;
					message(batch, count + " row(s) affected"); //$NON-NLS-1$
				}
				isResultSet = st.getMoreResults();
			}
			// Warnings are read once every result has been read, and only when the callback asks.
			if (cb.onGetServerOutputFlag())
			{
				for (SQLWarning w = st.getWarnings(); w != null; w = w.getNextWarning())
					message(batch, w.getMessage());
			}
		}

		private void readResultSet(ResultSet rs, BatchInfo batch) throws SQLException
		{
			ResultSetMetaData md = rs.getMetaData();
			List<JDBCDataContainer.Column> columns = new ArrayList<JDBCDataContainer.Column>();
			for (int c = 1; c <= md.getColumnCount(); c++)
				columns.add(new JDBCDataContainer.Column(md.getColumnLabel(c), md.getColumnType(c), md.getPrecision(c)));
			int id = beginResultSet(columns, EnumResultSetType.NORMAL, batch);
			int rows = 0;
			// On cancel the rows read so far are kept and counted.
			while (!cancelled && rs.next())
			{
				for (int c = 0; c < columns.size(); c++)
					insert(id, c, rs.getObject(c + 1));
				rows++;
			}
			cb.onResultSetReturnedRows(rows);
			cb.onResultSetEnd();
		}

		/**
		 * Adds the result set and tells the callback; the batch's first result set maps it to the batch.
		 */
		private int beginResultSet(List<JDBCDataContainer.Column> columns, EnumResultSetType type, BatchInfo batch)
		{
			int id = container.addResultSet(columns, type);
			// Maps the batch to its first result set only. Batches that only add rows to an
			// existing MESSAGES or ERRORS result set stay unmapped.
			if (batch.getFirstResultSetId() < 0)
			{
				batch.setFirstResultSetId(id);
				batches.add(batch);
			}
			cb.onResultSetBegin();
			return id;
		}

		private int textResultSet(String[] labels, EnumResultSetType type, BatchInfo batch)
		{
			List<JDBCDataContainer.Column> columns = new ArrayList<JDBCDataContainer.Column>();
			for (String label : labels)
				columns.add(new JDBCDataContainer.Column(label, Types.VARCHAR, 0));
			int id = beginResultSet(columns, type, batch);
			// Ends at once; message and error add their rows afterwards.
			cb.onResultSetEnd();
			return id;
		}

		private void message(BatchInfo batch, String text)
		{
			if (messages < 0)
				messages = textResultSet(MESSAGE_COLUMNS, EnumResultSetType.MESSAGES, batch);
			insertRow(messages, String.valueOf(batchNumber), text);
		}

		/**
		 * Reports the error (not when the request was cancelled): on PostgreSQL its position in the batch gives the line
		 * and position; otherwise SQLEngineException reads "line N" from the message.
		 */
		private void error(SQLException e, BatchInfo batch)
		{
			// Errors after a cancel, the cancel's own among them, are not reported.
			if (cancelled)
				return;
			SQLEngineException x;
			int position = e instanceof PSQLException && ((PSQLException) e).getServerErrorMessage() != null
					? ((PSQLException) e).getServerErrorMessage().getPosition() : 0;
			if (position > 0 && position <= batch.getBatchText().length())
			{
				String text = batch.getBatchText();
				int line = lineOf(text, position - 1);
				x = new SQLEngineException(e, batchNumber, batch.getBeginLine() + line - 1,
						position - 1 - text.lastIndexOf('\n', position - 2), server, true);
			}
			else
				x = SQLEngineException.create(e, batchNumber, batch.getBeginLine(), server);
			if (errors < 0)
				errors = textResultSet(ERROR_COLUMNS, EnumResultSetType.ERRORS, batch);
			insertRow(errors, String.valueOf(batchNumber), String.valueOf(x.getBatchLineNumber()),
					String.valueOf(x.getBatchLinePosition()), x.getMessage());
			cb.onError(x);
		}

		private void insertRow(int rs, String... values)
		{
			for (int c = 0; c < values.length; c++)
				container.insertString(rs, c, values[c], values[c] == null);
		}

		private void insert(int rs, int c, Object v) throws SQLException
		{
			// Values convert by the container's column type. A Boolean becomes 1 or 0 first so it
			// fits LONG columns. DECIMAL goes through toString to keep the exact digits.
			EnumDataType type = container.getDataType(rs, c);
			boolean isNull = v == null;
			if (v instanceof Boolean)
				v = Long.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
			if (type == EnumDataType.LONG && v instanceof Number)
				container.insertLong(rs, c, ((Number) v).longValue(), false);
			else if ((type == EnumDataType.DOUBLE || type == EnumDataType.FLOAT) && v instanceof Number)
				container.insertDouble(rs, c, ((Number) v).doubleValue(), false);
			else if (type == EnumDataType.DECIMAL && v instanceof Number)
				container.insertDecimal(rs, c, new BigDecimal(v.toString()), false);
			else if (type == EnumDataType.TIMESTAMP && !isNull)
				container.insertTimestamp(rs, c, timestamp(v), false);
			else if (v instanceof byte[] || v instanceof Blob)
			{
				// Reads at most getMaxBytesLOB bytes of a Blob and cuts a byte[] to the same. Each
				// byte gives two hex digits: {1, -1} gives "0x01ff".
				byte[] bytes = v instanceof Blob ? ((Blob) v).getBytes(1, (int) Math.min(((Blob) v).length(),
						parameters.getMaxBytesLOB())) : (byte[]) v;
				StringBuilder hex = new StringBuilder("0x"); //$NON-NLS-1$
				for (byte b : Arrays.copyOf(bytes, Math.min(bytes.length, parameters.getMaxBytesLOB())))
					hex.append(String.format("%02x", Integer.valueOf(b & 0xff))); //$NON-NLS-1$
				container.insertString(rs, c, hex.toString(), false);
			}
			else if (v instanceof Clob)
				container.insertString(rs, c, ((Clob) v).getSubString(1, (int) Math.min(((Clob) v).length(),
						parameters.getMaxBytesLOB())), false);
			else
				container.insertString(rs, c, isNull ? null : v.toString(), isNull);
		}

		private Timestamp timestamp(Object v)
		{
			// A java.util.Date, java.sql types included, goes by its milliseconds. Any other value
			// must read as yyyy-[m]m-[d]d hh:mm:ss[.f...] for Timestamp.valueOf.
			return v instanceof java.util.Date ? new Timestamp(((java.util.Date) v).getTime()) : Timestamp.valueOf(v.toString());
		}
	}

	/**
	 * Errors on close are ignored.
	 */
	private static void close(Statement st)
	{
		try
		{
			if (st != null)
				st.close();
		}
		catch (SQLException e)
		{
			// closed anyway
		}
	}
}
