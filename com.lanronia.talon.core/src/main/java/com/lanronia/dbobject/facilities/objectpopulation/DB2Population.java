package com.lanronia.dbobject.facilities.objectpopulation;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * The population of DB2 from its SYSCAT catalog views: no catalog, schema, name; a routine's specific name is its
 * SPECIFICNAME, its status its VALID. The DB2 jobs read no dependents.
 */
class DB2Population extends JDBCPopulation
{
	DB2Population(ServerIdentifier server, EnumObjectType type)
	{
		super(server, type);
	}

	protected String getObjectsQuery(EnumObjectType objectType)
	{
		if (objectType == EnumObjectType.PROCEDURE || objectType == EnumObjectType.FUNCTION)
			return "SELECT NULL AS cat, ROUTINESCHEMA AS sch, ROUTINENAME AS name, SPECIFICNAME AS spec, 0 AS tab," //$NON-NLS-1$
					+ " CASE VALID WHEN 'Y' THEN 'VALID' ELSE 'INVALID' END AS stat FROM SYSCAT.ROUTINES WHERE ROUTINETYPE = '" //$NON-NLS-1$
					+ objectType.getName().charAt(0) + "'"; //$NON-NLS-1$
		if (objectType == EnumObjectType.SCHEMA)
			return "SELECT NULL AS cat, NULL AS sch, SCHEMANAME AS name, SCHEMANAME AS spec, 0 AS tab FROM SYSCAT.SCHEMATA"; //$NON-NLS-1$
		return null;
	}

	protected String getDependentsQuery()
	{
		return null;
	}
}
