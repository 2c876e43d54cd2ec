// Stand-in for an Oracle server (see README "Stand-ins"): the dictionary and the statements the Compile and Drop
// tablespace jobs send, over the H2 database of StandInPlatform.
package standin.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Oracle (reported as version 19) over H2 in its Oracle mode. The dictionary views the program reads are tables of
 * schema SYS (found without a schema, as Oracle's public synonyms are): ALL_USERS, ALL_OBJECTS, ALL_SOURCE, ALL_ERRORS,
 * ALL_DEPENDENCIES, ALL_TABLES, ALL_MVIEWS, DBA_TABLESPACES; oracle.sql seeds them with schema TALON. A user's schema
 * is the one of the user's name. This class carries out what H2 lacks:
 * <ul>
 * <li>CREATE OR REPLACE {PROCEDURE|FUNCTION|PACKAGE [BODY]}: the source is stored (ALL_SOURCE) and compiled;</li>
 * <li>ALTER {PROCEDURE|FUNCTION|PACKAGE} name COMPILE [DEBUG] [PACKAGE|SPECIFICATION|BODY]: the stored source is
 * compiled again;</li>
 * <li>DROP TABLESPACE name [INCLUDING CONTENTS [AND DATAFILES] [CASCADE CONSTRAINTS]].</li>
 * </ul>
 * Compiling checks the source as PL/SQL ({@link SourceCheck}); it records the status (VALID or INVALID), the errors with line and position (ALL_ERRORS) and the objects of
 * the schema the source names (ALL_DEPENDENCIES); a source with errors fails with ORA-24344 naming the first one.
 */
class OracleStandIn extends StandInPlatform
{
	private static final Pattern CREATE = Pattern.compile("\\s*CREATE\\s+OR\\s+REPLACE\\s+((PROCEDURE|FUNCTION|PACKAGE\\s+BODY|PACKAGE)\\s+" //$NON-NLS-1$
			+ NAME + ".*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL); //$NON-NLS-1$
	private static final Pattern COMPILE = Pattern.compile("\\s*ALTER\\s+(PROCEDURE|FUNCTION|PACKAGE)\\s+" + NAME //$NON-NLS-1$
			+ "\\s+COMPILE(\\s+DEBUG)?(?:\\s+(PACKAGE|SPECIFICATION|BODY))?(?:\\s+REUSE\\s+SETTINGS)?\\s*;?\\s*", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final Pattern DROP = Pattern.compile("\\s*DROP\\s+TABLESPACE\\s+(\"[^\"]+\"|[\\w$#]+)" //$NON-NLS-1$
			+ "(\\s+INCLUDING\\s+CONTENTS(\\s+AND\\s+DATAFILES)?(\\s+CASCADE\\s+CONSTRAINTS)?)?\\s*;?\\s*", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final Pattern DROP_ANY = Pattern.compile("\\s*DROP\\s+TABLESPACE\\b.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL); //$NON-NLS-1$

	protected String getName()
	{
		return "oracle"; //$NON-NLS-1$
	}

	public String getProductName()
	{
		return "Oracle"; //$NON-NLS-1$
	}

	public String getProductVersion()
	{
		return "Oracle Database 19c Release 19.0.0.0.0 (stand-in over H2)"; //$NON-NLS-1$
	}

	public int getMajorVersion()
	{
		return 19;
	}

	protected String getSettings(String user)
	{
		return ";MODE=Oracle" + (user == null ? "" : ";SCHEMA=" + identifier(user) + ";SCHEMA_SEARCH_PATH=SYS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	protected ResultSet getSchemas(Connection con) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement("SELECT USERNAME AS TABLE_SCHEM, CAST(NULL AS VARCHAR2(128)) AS TABLE_CATALOG" //$NON-NLS-1$
				+ " FROM SYS.ALL_USERS ORDER BY 1"); //$NON-NLS-1$
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	protected SQLException loginError(SQLException e)
	{
		// H2's code for a wrong user name or password
		return e.getErrorCode() == 28000 ? error(1017, "invalid username/password; logon denied") : e; //$NON-NLS-1$
	}

	private static SQLException error(int code, String text)
	{
		return new SQLException(String.format("ORA-%05d: %s", Integer.valueOf(code), text), "99999", code); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected boolean execute(Connection con, String sql) throws SQLException
	{
		Matcher m = CREATE.matcher(sql);
		if (m.matches())
		{
			String type = m.group(2).toUpperCase().replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$
			String owner = m.group(3) != null ? identifier(m.group(3)) : con.getSchema();
			String name = identifier(m.group(4));
			String source = m.group(1).stripTrailing();
			update(con, "MERGE INTO SYS.ALL_OBJECTS KEY (OWNER, OBJECT_NAME, OBJECT_TYPE) VALUES (?, ?, ?, 'VALID', CURRENT_TIMESTAMP)", //$NON-NLS-1$
					owner, name, type);
			update(con, "DELETE FROM SYS.ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?", owner, name, type); //$NON-NLS-1$
			String[] lines = source.split("\n", -1); //$NON-NLS-1$
			for (int i = 0; i < lines.length; i++)
				update(con, "INSERT INTO SYS.ALL_SOURCE VALUES (?, ?, ?, ?, ?)", owner, name, type, Integer.valueOf(i + 1), //$NON-NLS-1$
						lines[i] + (i < lines.length - 1 ? "\n" : "")); //$NON-NLS-1$ //$NON-NLS-2$
			// what depends on the object is invalid until it is compiled again
			update(con, "UPDATE SYS.ALL_OBJECTS o SET STATUS = 'INVALID' WHERE EXISTS (SELECT 1 FROM SYS.ALL_DEPENDENCIES d" //$NON-NLS-1$
					+ " WHERE d.OWNER = o.OWNER AND d.NAME = o.OBJECT_NAME AND d.TYPE = o.OBJECT_TYPE AND d.REFERENCED_OWNER = ?" //$NON-NLS-1$
					+ " AND d.REFERENCED_NAME = ? AND d.REFERENCED_TYPE = ?)", owner, name, type); //$NON-NLS-1$
			throwFirst(compile(con, owner, name, type, source));
			return true;
		}
		m = COMPILE.matcher(sql);
		if (m.matches())
		{
			String owner = m.group(2) != null ? identifier(m.group(2)) : con.getSchema();
			String name = identifier(m.group(3));
			String type = m.group(1).toUpperCase();
			String part = m.group(5) == null ? "" : m.group(5).toUpperCase(); //$NON-NLS-1$
			List<String> types = new ArrayList<String>();
			if (!part.equals("BODY")) //$NON-NLS-1$
				types.add(type);
			if (type.equals("PACKAGE") && !part.equals("PACKAGE") && !part.equals("SPECIFICATION")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				types.add("PACKAGE BODY"); //$NON-NLS-1$
			String first = null;
			boolean found = false;
			for (String t : types)
			{
				StringBuilder source = new StringBuilder();
				for (String[] line : rows(con, "SELECT TEXT FROM SYS.ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE", //$NON-NLS-1$
						owner, name, t))
					source.append(line[0]);
				if (source.length() == 0)
					continue;
				found = true;
				String error = compile(con, owner, name, t, source.toString());
				first = first == null ? error : first;
			}
			if (!found)
				throw error(4043, "object " + name + " does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
			throwFirst(first);
			return true;
		}
		m = DROP.matcher(sql);
		if (m.matches())
		{
			dropTablespace(con, identifier(m.group(1)), m.group(2) != null, m.group(4) != null);
			return true;
		}
		if (DROP_ANY.matcher(sql).matches())
			throw error(2173, "invalid option for DROP TABLESPACE"); //$NON-NLS-1$
		return false;
	}

	private static void throwFirst(String error) throws SQLException
	{
		if (error != null)
			throw new SQLException("ORA-24344: success with compilation error\n" + error, "01000", 24344); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Compiles the source and records its status, errors and dependencies.
	 *
	 * @return the first error ("line L, position P: text"), or null
	 */
	private static String compile(Connection con, String owner, String name, String type, String source) throws SQLException
	{
		List<Object[]> tokens = SourceCheck.tokens(source);
		Object[] error = SourceCheck.check(source, tokens, true);
		String text = error == null ? null : "PLS-00103: Encountered the symbol \"" + (error[2] == null ? "end-of-file" : error[2]) + '"' //$NON-NLS-1$ //$NON-NLS-2$
				+ (error[3] == null ? "" : " when expecting one of the following: " + error[3]); //$NON-NLS-1$ //$NON-NLS-2$
		update(con, "DELETE FROM SYS.ALL_ERRORS WHERE OWNER = ? AND NAME = ? AND TYPE = ?", owner, name, type); //$NON-NLS-1$
		if (error != null)
			update(con, "INSERT INTO SYS.ALL_ERRORS VALUES (?, ?, ?, 1, ?, ?, ?)", owner, name, type, error[0], error[1], text); //$NON-NLS-1$
		update(con, "UPDATE SYS.ALL_OBJECTS SET STATUS = ?, LAST_DDL_TIME = CURRENT_TIMESTAMP WHERE OWNER = ? AND OBJECT_NAME = ?" //$NON-NLS-1$
				+ " AND OBJECT_TYPE = ?", error == null ? "VALID" : "INVALID", owner, name, type); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Set<String> names = SourceCheck.names(tokens);
		update(con, "DELETE FROM SYS.ALL_DEPENDENCIES WHERE OWNER = ? AND NAME = ? AND TYPE = ?", owner, name, type); //$NON-NLS-1$
		for (String[] object : rows(con, "SELECT OBJECT_NAME, OBJECT_TYPE FROM SYS.ALL_OBJECTS WHERE OWNER = ?" //$NON-NLS-1$
				+ " AND OBJECT_TYPE <> 'PACKAGE BODY' AND NOT (OBJECT_NAME = ? AND OBJECT_TYPE = ?)", owner, name, type)) //$NON-NLS-1$
		{
			if (names.contains(object[0]))
				update(con, "INSERT INTO SYS.ALL_DEPENDENCIES VALUES (?, ?, ?, ?, ?, ?)", owner, name, type, owner, object[0], object[1]); //$NON-NLS-1$
		}
		return error == null ? null : "line " + error[0] + ", position " + error[1] + ": " + text; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Drops the tablespace: ORA-01549 when it holds tables and INCLUDING CONTENTS is missing; with it, ORA-23515 while
	 * a materialized view lives in it; else its tables go (CASCADE CONSTRAINTS: with the constraints of other tables
	 * that refer to them), and what depends on them becomes invalid.
	 */
	private static void dropTablespace(Connection con, String tablespace, boolean contents, boolean cascade) throws SQLException
	{
		if (rows(con, "SELECT 1 FROM SYS.DBA_TABLESPACES WHERE TABLESPACE_NAME = ?", tablespace).isEmpty()) //$NON-NLS-1$
			throw error(959, "tablespace '" + tablespace + "' does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String[]> tables = rows(con, "SELECT OWNER, TABLE_NAME FROM SYS.ALL_TABLES WHERE TABLESPACE_NAME = ?", tablespace); //$NON-NLS-1$
		if (!tables.isEmpty() && !contents)
			throw error(1549, "tablespace not empty, use INCLUDING CONTENTS option"); //$NON-NLS-1$
		if (!rows(con, "SELECT 1 FROM SYS.ALL_MVIEWS m JOIN SYS.ALL_TABLES t ON t.OWNER = m.OWNER AND t.TABLE_NAME = m.CONTAINER_NAME" //$NON-NLS-1$
				+ " WHERE t.TABLESPACE_NAME = ?", tablespace).isEmpty()) //$NON-NLS-1$
			throw error(23515, "materialized views and/or their indices exist in the tablespace"); //$NON-NLS-1$
		for (String[] table : tables)
		{
			update(con, "DROP TABLE \"" + table[0] + "\".\"" + table[1] + "\"" + (cascade ? " CASCADE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			update(con, "DELETE FROM SYS.ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?", table[0], table[1]); //$NON-NLS-1$
			update(con, "DELETE FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = 'TABLE'", table[0], table[1]); //$NON-NLS-1$
			update(con, "UPDATE SYS.ALL_OBJECTS o SET STATUS = 'INVALID' WHERE EXISTS (SELECT 1 FROM SYS.ALL_DEPENDENCIES d" //$NON-NLS-1$
					+ " WHERE d.OWNER = o.OWNER AND d.NAME = o.OBJECT_NAME AND d.TYPE = o.OBJECT_TYPE AND d.REFERENCED_OWNER = ?" //$NON-NLS-1$
					+ " AND d.REFERENCED_NAME = ? AND d.REFERENCED_TYPE = 'TABLE')", table[0], table[1]); //$NON-NLS-1$
		}
		update(con, "DELETE FROM SYS.DBA_TABLESPACES WHERE TABLESPACE_NAME = ?", tablespace); //$NON-NLS-1$
	}
}
