package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * The DDL of one platform: it reads the definition of objects from the server's catalog and writes the statements that
 * create, drop and re-apply them. Statements are returned without their terminator.
 */
public abstract class DDLScripter
{
	/**
	 * @return the scripter of the platform, or null when the platform has none
	 */
	public static DDLScripter get(EnumServerType type)
	{
		if (type == EnumServerType.POSTGRESQL)
			return new PostgreSQLScripter();
		if (type == EnumServerType.MYSQL)
			return new MariaDBScripter();
		if (type == EnumServerType.ORACLE)
			return new OracleScripter();
		if (type == EnumServerType.DB2)
			return new DB2Scripter();
		return null;
	}

	/**
	 * Sets up a new connection the scripts are read through.
	 */
	public void prepare(Connection con) throws SQLException
	{}

	/**
	 * Sets the connection back to the session defaults before the statements run on it.
	 */
	public void beforeExecute(Connection con) throws SQLException
	{}

	/**
	 * @param storage with the storage clauses (engine, character set, tablespace, storage parameters)
	 * @return the statements that create the object
	 */
	public abstract List<String> create(Connection con, ObjectIdentifier id, boolean storage) throws SQLException;

	public abstract String drop(Connection con, ObjectIdentifier id) throws SQLException;

	/**
	 * @return the statement that re-applies the object's current definition, or null when the object has none
	 */
	public abstract String alter(Connection con, ObjectIdentifier id) throws SQLException;

	/**
	 * @return the statement that makes the object's catalog or schema the current one
	 */
	public abstract String use(ObjectIdentifier id);

	/**
	 * @return the views that use the object
	 */
	public abstract List<ObjectIdentifier> usedBy(Connection con, ObjectIdentifier id) throws SQLException;

	/**
	 * @return whether DDL statements run inside a transaction (else each commits at once)
	 */
	public abstract boolean isTransactional();

	/**
	 * @return what follows a statement in a script: ";", or on Oracle a line holding only "/" (as SQL*Plus has it)
	 */
	public String terminator()
	{
		return ";"; //$NON-NLS-1$
	}

	/**
	 * @return the rows of the query, each as its columns' strings
	 */
	protected static List<String[]> rows(Connection con, String sql, Object... params) throws SQLException
	{
		List<String[]> rows = new ArrayList<String[]>();
		PreparedStatement ps = con.prepareStatement(sql);
		try
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			int n = rs.getMetaData().getColumnCount();
			while (rs.next())
			{
				String[] row = new String[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
		}
		finally
		{
			ps.close();
		}
		return rows;
	}

	/**
	 * @return the first row of the query
	 * @throws SQLException when the object has no row
	 */
	protected static String[] row(Connection con, ObjectIdentifier id, String sql, Object... params) throws SQLException
	{
		List<String[]> rows = rows(con, sql, params);
		if (rows.isEmpty())
			throw new SQLException(NLS.bind(Messages.NotFound, id.getUniqueName(true)));
		return rows.get(0);
	}
}
