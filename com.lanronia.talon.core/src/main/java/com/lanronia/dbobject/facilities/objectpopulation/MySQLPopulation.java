package com.lanronia.dbobject.facilities.objectpopulation;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * The population of MySQL and MariaDB from information_schema: catalog = the database, no schema, name; the specific
 * name of a routine is its name.
 */
class MySQLPopulation extends JDBCPopulation
{
	MySQLPopulation(ServerIdentifier server, EnumObjectType type)
	{
		super(server, type);
	}

	protected String getObjectsQuery(EnumObjectType objectType)
	{
		if (objectType == EnumObjectType.TABLE)
			return tables("BASE TABLE"); //$NON-NLS-1$
		if (objectType == EnumObjectType.VIEW)
			return tables("VIEW"); //$NON-NLS-1$
		if (objectType == EnumObjectType.FUNCTION || objectType == EnumObjectType.PROCEDURE)
			return "SELECT routine_schema AS cat, NULL AS sch, routine_name AS name, specific_name AS spec, 0 AS tab" //$NON-NLS-1$
					+ " FROM information_schema.routines WHERE routine_type = '" + objectType.getName() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		if (objectType == EnumObjectType.DATABASE)
			return "SELECT NULL AS cat, NULL AS sch, schema_name AS name, schema_name AS spec, 0 AS tab" //$NON-NLS-1$
					+ " FROM information_schema.schemata"; //$NON-NLS-1$
		return null;
	}

	private static String tables(String tableType)
	{
		return "SELECT table_schema AS cat, NULL AS sch, table_name AS name, table_name AS spec, 0 AS tab" //$NON-NLS-1$
				+ " FROM information_schema.tables WHERE table_type = '" + tableType + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The views whose definition names the object (MariaDB writes them with `database`.`name`).
	 */
	protected String getDependentsQuery()
	{
		return "SELECT t.table_schema AS cat, NULL AS sch, t.table_name AS name, " + EnumObjectType.VIEW.getType() //$NON-NLS-1$
				+ " AS dtype, v.table_schema AS dcat, NULL AS dsch, v.table_name AS dname FROM information_schema.tables t" //$NON-NLS-1$
				+ " JOIN information_schema.views v ON v.view_definition LIKE CONCAT('%`', t.table_schema, '`.`', t.table_name, '`%')"; //$NON-NLS-1$
	}
}
