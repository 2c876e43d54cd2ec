// Stand-in for a DB2 server (see README "Stand-ins"): the catalog and the statements the Compile job sends, over the
// H2 database of StandInPlatform.
package standin.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DB2 (reported as version 11.5) over H2 in its DB2 mode. The catalog views the program reads are tables of schema
 * SYSCAT: SCHEMATA, ROUTINES (a routine's VALID, DEBUG_MODE and TEXT, the whole CREATE statement), ROUTINEDEP; db2.sql
 * seeds them with schema TALON. A user's current schema is the one of the user's name; a routine's specific name is
 * its name. This class carries out what H2 lacks:
 * <ul>
 * <li>CREATE OR REPLACE {PROCEDURE|FUNCTION} (SQL PL): the statement is stored as the routine's TEXT and compiled;</li>
 * <li>CALL SYSPROC.ADMIN_REVALIDATE_DB_OBJECTS('PROCEDURE'|'FUNCTION', schema, name, force, debug_flag): the routines
 * of the name are compiled again from their TEXT (unless force is 'Y', only the invalid ones), debug_flag 'Y' allowing
 * debug mode and 'N' not.</li>
 * </ul>
 * Compiling checks the source as SQL PL ({@link SourceCheck}); it records VALID ('Y' or 'N') and the routines of the
 * schema the source names (ROUTINEDEP). A source with errors fails with SQL0104N naming the line and position of the
 * first; CREATE OR REPLACE keeps the routine all the same, invalid, and ends with the warning SQL20480W.
 */
class DB2StandIn extends StandInPlatform
{
	private static final Pattern CREATE = Pattern.compile("\\s*(CREATE\\s+OR\\s+REPLACE\\s+(PROCEDURE|FUNCTION)\\s+" + NAME //$NON-NLS-1$
			+ ".*?)\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL); //$NON-NLS-1$
	private static final String LITERAL = "\\s*'((?:[^']|'')*)'\\s*"; //$NON-NLS-1$
	private static final Pattern REVALIDATE = Pattern.compile("\\s*CALL\\s+SYSPROC\\s*\\.\\s*ADMIN_REVALIDATE_DB_OBJECTS\\s*\\(\\s*'(PROCEDURE|FUNCTION)'\\s*," //$NON-NLS-1$
			+ LITERAL + ',' + LITERAL + ",\\s*'([YN])'\\s*,\\s*'([YN])'\\s*\\)\\s*;?\\s*", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final Pattern DEBUG = Pattern.compile("\\bALLOW\\s+DEBUG\\s+MODE\\b", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	protected String getName()
	{
		return "db2"; //$NON-NLS-1$
	}

	public String getProductName()
	{
		return "DB2/LINUXX8664"; //$NON-NLS-1$
	}

	public String getProductVersion()
	{
		return "11.5.8.0 (stand-in over H2)"; //$NON-NLS-1$
	}

	public int getMajorVersion()
	{
		return 11;
	}

	protected String getSettings(String user)
	{
		return ";MODE=DB2" + (user == null ? "" : ";SCHEMA=" + identifier(user)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	protected ResultSet getSchemas(Connection con) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement("SELECT SCHEMANAME AS TABLE_SCHEM, CAST(NULL AS VARCHAR(128)) AS TABLE_CATALOG" //$NON-NLS-1$
				+ " FROM SYSCAT.SCHEMATA ORDER BY 1"); //$NON-NLS-1$
		ps.closeOnCompletion();
		return ps.executeQuery();
	}

	protected SQLException loginError(SQLException e)
	{
		// H2's code for a wrong user name or password
		return e.getErrorCode() == 28000 ? error(-30082, "08001", //$NON-NLS-1$
				"SQL30082N  Security processing failed with reason \"24\" (\"USERNAME AND/OR PASSWORD INVALID\").") : e; //$NON-NLS-1$
	}

	private static SQLException error(int code, String state, String text)
	{
		return new SQLException(text + "  SQLSTATE=" + state, state, code); //$NON-NLS-1$
	}

	protected boolean execute(Connection con, String sql) throws SQLException
	{
		Matcher m = CREATE.matcher(sql);
		if (m.matches())
		{
			String schema = m.group(3) != null ? identifier(m.group(3)) : con.getSchema();
			String name = identifier(m.group(4));
			update(con, "MERGE INTO SYSCAT.ROUTINES (ROUTINESCHEMA, SPECIFICNAME, ROUTINENAME, ROUTINETYPE, DEBUG_MODE, TEXT)" //$NON-NLS-1$
					+ " KEY (ROUTINESCHEMA, SPECIFICNAME) VALUES (?, ?, ?, ?, ?, ?)", schema, name, name, m.group(2).substring(0, 1).toUpperCase(), //$NON-NLS-1$
					DEBUG.matcher(m.group(1)).find() ? "1" : "0", m.group(1)); //$NON-NLS-1$ //$NON-NLS-2$
			String failure = compile(con, schema, name, m.group(1));
			if (failure != null)
				throw error(20480, "0168Y", "SQL20480W  The newly defined object \"" + schema + '.' + name + "\" is marked as invalid: " + failure); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return true;
		}
		m = REVALIDATE.matcher(sql);
		if (!m.matches())
			return false;
		String schema = m.group(2).replace("''", "'"); //$NON-NLS-1$ //$NON-NLS-2$
		String name = m.group(3).replace("''", "'"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String[]> routines = rows(con, "SELECT SPECIFICNAME, TEXT, VALID FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = ? AND ROUTINENAME = ?" //$NON-NLS-1$
				+ " AND ROUTINETYPE = ? ORDER BY 1", schema, name, m.group(1).substring(0, 1).toUpperCase()); //$NON-NLS-1$
		if (routines.isEmpty())
			throw error(-204, "42704", "SQL0204N  \"" + schema + '.' + name + "\" is an undefined name."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String first = null;
		for (String[] routine : routines)
		{
			if (!m.group(4).equalsIgnoreCase("Y") && routine[2].equals("Y")) //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			update(con, "UPDATE SYSCAT.ROUTINES SET DEBUG_MODE = ? WHERE ROUTINESCHEMA = ? AND SPECIFICNAME = ?", //$NON-NLS-1$
					m.group(5).equalsIgnoreCase("Y") ? "1" : "0", schema, routine[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String failure = compile(con, schema, routine[0], routine[1]);
			first = first == null ? failure : first;
		}
		if (first != null)
			throw error(-104, "42601", first); //$NON-NLS-1$
		return true;
	}

	/**
	 * Compiles the routine's source and records its validity and dependencies.
	 *
	 * @return the first error (SQL0104N naming its line and position), or null
	 */
	private static String compile(Connection con, String schema, String specific, String source) throws SQLException
	{
		List<Object[]> tokens = SourceCheck.tokens(source);
		Object[] error = SourceCheck.check(source, tokens, false);
		update(con, "UPDATE SYSCAT.ROUTINES SET VALID = ?, LAST_REGEN_TIME = CURRENT_TIMESTAMP WHERE ROUTINESCHEMA = ? AND SPECIFICNAME = ?", //$NON-NLS-1$
				error == null ? "Y" : "N", schema, specific); //$NON-NLS-1$ //$NON-NLS-2$
		update(con, "DELETE FROM SYSCAT.ROUTINEDEP WHERE ROUTINESCHEMA = ? AND SPECIFICNAME = ?", schema, specific); //$NON-NLS-1$
		Set<String> names = SourceCheck.names(tokens);
		for (String[] routine : rows(con, "SELECT SPECIFICNAME, ROUTINENAME FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = ?" //$NON-NLS-1$
				+ " AND SPECIFICNAME <> ?", schema, specific)) //$NON-NLS-1$
		{
			if (names.contains(routine[1]))
				update(con, "INSERT INTO SYSCAT.ROUTINEDEP VALUES (?, ?, 'F', ?, ?)", schema, specific, schema, routine[0]); //$NON-NLS-1$
		}
		if (error == null)
			return null;
		int offset = 0;
		for (int line = 1; line < ((Integer) error[0]).intValue(); line++)
			offset = source.indexOf('\n', offset) + 1;
		String before = source.substring(offset, offset + ((Integer) error[1]).intValue() - 1).trim();
		return "SQL0104N  Line " + error[0] + ", position " + error[1] + ": an unexpected token \"" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ (error[2] == null ? "END-OF-STATEMENT" : error[2]) + "\" was found following \"" //$NON-NLS-1$ //$NON-NLS-2$
				+ before.substring(Math.max(0, before.length() - 20)).trim() + "\"." //$NON-NLS-1$
				+ (error[3] == null ? "" : "  Expected tokens may include:  \"" + error[3] + "\"."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
