package com.lanronia.objectindex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ConnectionRuntimeException;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.talon.core.ETTalonCorePlugin;

/**
 * Runs selections on the object index. The index is the catalog of each server, read live through its catalog
 * connection (information_schema of PostgreSQL and MySQL; other platforms give no records).
 */
public class ObjectSelector
{
	private static final Log log = ETLogFactory.getLog(ETTalonCorePlugin.getDefault(), ObjectSelector.class);

	private static final String TABLES = "select table_catalog, table_schema, table_name, table_name, table_type" //$NON-NLS-1$
			+ " from information_schema.tables where lower(table_name) like lower(?) escape '!' and table_schema not in "; //$NON-NLS-1$
	private static final String ROUTINES = "select routine_catalog, routine_schema, routine_name, specific_name, routine_type" //$NON-NLS-1$
			+ " from information_schema.routines where lower(routine_name) like lower(?) escape '!' and routine_schema not in "; //$NON-NLS-1$
	private static final String PG_SYSTEM = "('pg_catalog', 'information_schema')"; //$NON-NLS-1$
	private static final String MYSQL_SYSTEM = "('information_schema', 'performance_schema', 'mysql', 'sys')"; //$NON-NLS-1$

	/**
	 * Finds the objects the selection matches on its connected servers and hands them to the callback. A server that is
	 * not connected is left out; one whose catalog cannot be read is logged and left out.
	 *
	 * @param flag not used
	 */
	public void select(ObjectSelection selection, boolean flag, ISelectorCallback callback)
	{
		List<ObjectIdentifierRecord> results = new ArrayList<ObjectIdentifierRecord>();
		List<EnumObjectType> types = Arrays.asList(selection.getTypes());
		String like = toLikePattern(selection.getPattern());
		for (ServerIdentifier server : selection.getServers())
		{
			String system = server.getServerType() == EnumServerType.POSTGRESQL ? PG_SYSTEM
					: server.getServerType() == EnumServerType.MYSQL ? MYSQL_SYSTEM : null;
			if (system == null || !server.isConnected())
				continue;
			try
			{
				if (types.contains(EnumObjectType.TABLE) || types.contains(EnumObjectType.VIEW))
					read(server, TABLES + system, like, types, results);
				if (types.contains(EnumObjectType.PROCEDURE) || types.contains(EnumObjectType.FUNCTION))
					read(server, ROUTINES + system, like, types, results);
			}
			catch (SQLException | ConnectionRuntimeException e)
			{
				log.error("cannot search the objects of " + server.getAlias(), e); //$NON-NLS-1$
			}
		}
		callback.setResults(results);
	}

	private static void read(ServerIdentifier server, String sql, String like, List<EnumObjectType> types,
			List<ObjectIdentifierRecord> results) throws SQLException
	{
		try (PreparedStatement ps = server.getConnection().getConnection().prepareStatement(sql))
		{
			ps.setString(1, like);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				EnumObjectType type = typeOf(rs.getString(5));
				if (!types.contains(type))
					continue;
				ObjectIdentifier oid = new ObjectIdentifier();
				oid.setType_(type);
				oid.setName(rs.getString(3));
				if (server.getServerType() == EnumServerType.MYSQL)
					oid.setCatalog(rs.getString(2));
				else
				{
					oid.setCatalog(rs.getString(1));
					oid.setSchema(rs.getString(2));
				}
				if (type == EnumObjectType.PROCEDURE || type == EnumObjectType.FUNCTION)
					oid.setSpecific(rs.getString(4));
				results.add(new ObjectIdentifierRecord(server.getAlias(), oid));
			}
		}
	}

	/**
	 * @return the object type of a table_type or routine_type of information_schema, or null for other kinds (system
	 *         views, sequences, temporary and foreign tables)
	 */
	private static EnumObjectType typeOf(String kind)
	{
		if ("BASE TABLE".equals(kind)) //$NON-NLS-1$
			return EnumObjectType.TABLE;
		if ("VIEW".equals(kind) || "PROCEDURE".equals(kind) || "FUNCTION".equals(kind)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return EnumObjectType.get(kind);
		return null;
	}

	/**
	 * @return the LIKE pattern (escape !) of a name pattern: * any text, ? one character, and any text after the end
	 */
	static String toLikePattern(String pattern)
	{
		StringBuilder sb = new StringBuilder();
		boolean anyAtEnd = false;
		for (char c : pattern.toCharArray())
		{
			anyAtEnd = c == '*';
			if (c == '*')
				sb.append('%');
			else if (c == '?')
				sb.append('_');
			else
			{
				if (c == '%' || c == '_' || c == '!')
					sb.append('!');
				sb.append(c);
			}
		}
		return anyAtEnd ? sb.toString() : sb.append('%').toString();
	}
}
