package com.lanronia.dbobject.facilities.actions.ddl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * DB2 DDL of procedures and functions from the SYSCAT catalog views: a routine's CREATE statement is the TEXT the
 * catalog keeps. Routines are named by schema and specific name.
 */
class DB2Scripter extends DDLScripter
{
	/**
	 * @param filter what to add to the query's condition (r is the dependent's SYSCAT.ROUTINES row)
	 * @return the routines that use the routine, each {schema, name, PROCEDURE or FUNCTION, specific name}
	 */
	static List<String[]> dependents(Connection con, ObjectIdentifier id, String filter) throws SQLException
	{
		return rows(con, "SELECT r.ROUTINESCHEMA, r.ROUTINENAME, CASE r.ROUTINETYPE WHEN 'P' THEN 'PROCEDURE' ELSE 'FUNCTION' END," //$NON-NLS-1$
				+ " r.SPECIFICNAME FROM SYSCAT.ROUTINEDEP d JOIN SYSCAT.ROUTINES r ON r.ROUTINESCHEMA = d.ROUTINESCHEMA" //$NON-NLS-1$
				+ " AND r.SPECIFICNAME = d.SPECIFICNAME WHERE d.BTYPE = 'F' AND d.BSCHEMA = ? AND d.BNAME = ?" + filter //$NON-NLS-1$
				+ " ORDER BY 1, 2, 4", id.getSchema(), id.getSpecific()); //$NON-NLS-1$
	}

	private static String qualified(ObjectIdentifier id)
	{
		return OracleScripter.quote(id.getSchema()) + '.' + OracleScripter.quote(id.getSpecific());
	}

	public List<String> create(Connection con, ObjectIdentifier id, boolean storage) throws SQLException
	{
		return Arrays.asList(row(con, id, "SELECT TEXT FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = ? AND SPECIFICNAME = ?", //$NON-NLS-1$
				id.getSchema(), id.getSpecific()));
	}

	public String drop(Connection con, ObjectIdentifier id) throws SQLException
	{
		return "DROP SPECIFIC " + id.getType().getName() + ' ' + qualified(id); //$NON-NLS-1$
	}

	public String alter(Connection con, ObjectIdentifier id) throws SQLException
	{
		return null;
	}

	public String use(ObjectIdentifier id)
	{
		return "SET SCHEMA " + OracleScripter.quote(id.getSchema()); //$NON-NLS-1$
	}

	public List<ObjectIdentifier> usedBy(Connection con, ObjectIdentifier id) throws SQLException
	{
		List<ObjectIdentifier> dependents = new ArrayList<ObjectIdentifier>();
		for (String[] row : dependents(con, id, "")) //$NON-NLS-1$
		{
			ObjectIdentifier dependent = new ObjectIdentifier();
			dependent.setType(EnumObjectType.get(row[2]));
			dependent.setSchema(row[0]);
			dependent.setName(row[1]);
			dependent.setSpecific(row[3]);
			dependents.add(dependent);
		}
		return dependents;
	}

	public boolean isTransactional()
	{
		return true;
	}
}
