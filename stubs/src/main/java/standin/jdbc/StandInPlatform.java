// Stand-in for a database server that can't be had on these machines (see README "Stand-ins"): its catalog and data.
package standin.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * A server platform of {@link StandInDriver}: an in-memory H2 database of its own (kept as long as the JVM runs),
 * seeded on the first connect by the statements of the platform's seed script (a resource beside this class, the
 * statements separated by lines holding only "/"), which run as any statement does. A user logs in with a user of
 * that database (the seed creates them); each platform carries out the statements H2 lacks. A seed statement may end
 * with a warning (an SQLException of SQL state class 01), e.g. a routine created with compilation errors.
 */
public abstract class StandInPlatform
{
	/** a name, qualified or not: group 1 the qualifier (or null), group 2 the name; each quoted or not */
	protected static final String NAME = "(?:(\"[^\"]+\"|[\\w$#]+)\\s*\\.\\s*)?(\"[^\"]+\"|[\\w$#]+)"; //$NON-NLS-1$
	private static final Map<String, StandInPlatform> PLATFORMS = new HashMap<String, StandInPlatform>();

	static
	{
		PLATFORMS.put("oracle", new OracleStandIn());
		PLATFORMS.put("db2", new DB2StandIn());
	}

	/** the password of the database's owner, who runs the seed; nobody else knows it */
	private final String ownerPassword = UUID.randomUUID().toString();
	private boolean seeded;

	/**
	 * @return the platform of the name in the URL, or null
	 */
	static StandInPlatform get(String name)
	{
		return PLATFORMS.get(name);
	}

	protected abstract String getName();

	public abstract String getProductName();

	public abstract String getProductVersion();

	public abstract int getMajorVersion();

	/**
	 * @return the H2 settings of the database and of a session of the user, each preceded by ';'
	 */
	protected abstract String getSettings(String user);

	/**
	 * Carries out the statement when the platform does it itself.
	 *
	 * @return false when the statement is for H2
	 */
	protected abstract boolean execute(Connection con, String sql) throws SQLException;

	/**
	 * @return the schemas, as DatabaseMetaData.getSchemas gives them
	 */
	protected abstract ResultSet getSchemas(Connection con) throws SQLException;

	/**
	 * @return the platform's error for a refused login
	 */
	protected abstract SQLException loginError(SQLException e);

	/**
	 * Opens a connection of the user, seeding the database first if this is the first connect.
	 */
	Connection open(String user, String password) throws SQLException
	{
		String url = "jdbc:h2:mem:standin_" + getName() + ";DB_CLOSE_DELAY=-1"; //$NON-NLS-1$ //$NON-NLS-2$
		synchronized (this)
		{
			if (!seeded)
			{
				Connection owner = connect(url + getSettings(null), "STANDIN", ownerPassword); //$NON-NLS-1$
				try
				{
					for (String statement : readSeed().split("\n/\n")) //$NON-NLS-1$
					{
						try
						{
							if (!statement.isBlank() && !execute(owner, statement))
							{
								Statement st = owner.createStatement();
								st.execute(statement);
								st.close();
							}
						}
						catch (SQLException e)
						{
							// a warning (SQL state class 01): the statement did its work
							if (e.getSQLState() == null || !e.getSQLState().startsWith("01")) //$NON-NLS-1$
								throw e;
						}
					}
				}
				finally
				{
					owner.close();
				}
				seeded = true;
			}
		}
		try
		{
			return connect(url + getSettings(user), user, password);
		}
		catch (SQLException e)
		{
			throw loginError(e);
		}
	}

	private static Connection connect(String url, String user, String password) throws SQLException
	{
		Properties props = new Properties();
		props.setProperty("user", user == null ? "" : user); //$NON-NLS-1$ //$NON-NLS-2$
		props.setProperty("password", password == null ? "" : password); //$NON-NLS-1$ //$NON-NLS-2$
		return new org.h2.Driver().connect(url, props);
	}

	private String readSeed() throws SQLException
	{
		try (InputStream in = getClass().getResourceAsStream(getName() + ".sql")) //$NON-NLS-1$
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (IOException e)
		{
			throw new SQLException("cannot read the seed of " + getName(), e); //$NON-NLS-1$
		}
	}

	/** @return the name as the server keeps it: upper-case unless quoted */
	protected static String identifier(String name)
	{
		return name.startsWith("\"") ? name.substring(1, name.length() - 1) : name.toUpperCase(); //$NON-NLS-1$
	}

	protected static void update(Connection con, String sql, Object... params) throws SQLException
	{
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
		}
	}

	protected static List<String[]> rows(Connection con, String sql, Object... params) throws SQLException
	{
		List<String[]> rows = new ArrayList<String[]>();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				String[] row = new String[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
		}
		return rows;
	}
}
