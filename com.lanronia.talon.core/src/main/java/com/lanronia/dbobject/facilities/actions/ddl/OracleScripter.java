package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * Oracle DDL from the dictionary views: the stored source of procedures, functions and packages (spec and body), the
 * query of materialized views. Objects are named by schema (the owner) and name; tablespaces by name. Statements are
 * written as SQL*Plus has them, each followed by a line holding only "/".
 */
class OracleScripter extends DDLScripter
{
	/**
	 * @return the name as Oracle reads it: quoted unless it is an upper-case identifier
	 */
	static String quote(String name)
	{
		return name.matches("[A-Z][A-Z0-9_$#]*") ? name : '"' + name.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	static String qualified(ObjectIdentifier id)
	{
		return id.getSchema() != null ? quote(id.getSchema()) + '.' + quote(id.getName()) : quote(id.getName());
	}

	/**
	 * @return the keyword of the object's type in DROP and in the dictionary ("MATERIALIZED VIEW")
	 */
	private static String keyword(ObjectIdentifier id)
	{
		return id.getType() == EnumObjectType.MATERIALIZEDVIEW ? "MATERIALIZED VIEW" : id.getType().getName(); //$NON-NLS-1$
	}

	/**
	 * @return CREATE OR REPLACE and the source the dictionary keeps, or null when it has none
	 */
	private static String source(Connection con, ObjectIdentifier id, String type) throws SQLException
	{
		StringBuilder sb = new StringBuilder();
		for (String[] line : rows(con, "SELECT TEXT FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE", //$NON-NLS-1$
				id.getSchema(), id.getName(), type))
			sb.append(line[0]);
		return sb.length() == 0 ? null : "CREATE OR REPLACE " + sb.toString().stripTrailing(); //$NON-NLS-1$
	}

	public List<String> create(Connection con, ObjectIdentifier id, boolean storage) throws SQLException
	{
		List<String> statements = new ArrayList<String>();
		if (id.getType() == EnumObjectType.MATERIALIZEDVIEW)
		{
			String[] mview = row(con, id, "SELECT m.QUERY, t.TABLESPACE_NAME FROM ALL_MVIEWS m LEFT JOIN ALL_TABLES t" //$NON-NLS-1$
					+ " ON t.OWNER = m.OWNER AND t.TABLE_NAME = m.CONTAINER_NAME WHERE m.OWNER = ? AND m.MVIEW_NAME = ?", //$NON-NLS-1$
					id.getSchema(), id.getName());
			statements.add("CREATE MATERIALIZED VIEW " + qualified(id) + (storage && mview[1] != null ? " TABLESPACE " + quote(mview[1]) : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "\nAS " + mview[0]); //$NON-NLS-1$
			return statements;
		}
		String spec = source(con, id, keyword(id));
		if (spec == null)
			throw new SQLException(NLS.bind(Messages.NotFound, id.getUniqueName(true)));
		statements.add(spec);
		String body = id.getType() == EnumObjectType.PACKAGE ? source(con, id, "PACKAGE BODY") : null; //$NON-NLS-1$
		if (body != null)
			statements.add(body);
		return statements;
	}

	public String drop(Connection con, ObjectIdentifier id) throws SQLException
	{
		return "DROP " + keyword(id) + ' ' + qualified(id); //$NON-NLS-1$
	}

	public String alter(Connection con, ObjectIdentifier id) throws SQLException
	{
		return null;
	}

	public String use(ObjectIdentifier id)
	{
		return "ALTER SESSION SET CURRENT_SCHEMA = " + quote(id.getSchema()); //$NON-NLS-1$
	}

	/**
	 * @return the procedures, functions and packages (for a package body, its package) that name the object
	 */
	public List<ObjectIdentifier> usedBy(Connection con, ObjectIdentifier id) throws SQLException
	{
		List<ObjectIdentifier> dependents = new ArrayList<ObjectIdentifier>();
		for (String[] row : rows(con, "SELECT DISTINCT OWNER, NAME, CASE TYPE WHEN 'PACKAGE BODY' THEN 'PACKAGE' ELSE TYPE END" //$NON-NLS-1$
				+ " FROM ALL_DEPENDENCIES WHERE REFERENCED_OWNER = ? AND REFERENCED_NAME = ? AND REFERENCED_TYPE = ?" //$NON-NLS-1$
				+ " AND TYPE IN ('PROCEDURE', 'FUNCTION', 'PACKAGE', 'PACKAGE BODY') ORDER BY 1, 2", id.getSchema(), id.getName(), //$NON-NLS-1$
				keyword(id)))
		{
			ObjectIdentifier dependent = new ObjectIdentifier();
			dependent.setType(EnumObjectType.get(row[2]));
			dependent.setSchema(row[0]);
			dependent.setName(row[1]);
			dependent.setSpecific(row[1]);
			if (!dependent.equals(id))
				dependents.add(dependent);
		}
		return dependents;
	}

	public boolean isTransactional()
	{
		return false;
	}

	public String terminator()
	{
		return "\n/"; //$NON-NLS-1$
	}
}
