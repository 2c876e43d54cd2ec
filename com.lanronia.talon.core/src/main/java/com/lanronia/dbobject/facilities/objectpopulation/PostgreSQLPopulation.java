package com.lanronia.dbobject.facilities.objectpopulation;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * The population of PostgreSQL from pg_catalog: catalog = the connection's database, schema, name; the specific name of
 * a routine is name_oid, as information_schema.routines has it.
 */
class PostgreSQLPopulation extends JDBCPopulation
{
	PostgreSQLPopulation(ServerIdentifier server, EnumObjectType type)
	{
		super(server, type);
	}

	protected String getObjectsQuery(EnumObjectType objectType)
	{
		if (objectType == EnumObjectType.TABLE)
			return relations("'r', 'p'"); //$NON-NLS-1$
		if (objectType == EnumObjectType.VIEW)
			return relations("'v'"); //$NON-NLS-1$
		if (objectType == EnumObjectType.FUNCTION)
			return routines("f"); //$NON-NLS-1$
		if (objectType == EnumObjectType.PROCEDURE)
			return routines("p"); //$NON-NLS-1$
		if (objectType == EnumObjectType.SCHEMA)
			return "SELECT current_database() AS cat, CAST(NULL AS name) AS sch, nspname AS name, nspname AS spec, 0 AS tab" //$NON-NLS-1$
					+ " FROM pg_namespace"; //$NON-NLS-1$
		return null;
	}

	private static String relations(String kinds)
	{
		return "SELECT current_database() AS cat, n.nspname AS sch, c.relname AS name, c.relname AS spec, 0 AS tab" //$NON-NLS-1$
				+ " FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace WHERE c.relkind IN (" + kinds + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String routines(String kind)
	{
		return "SELECT current_database() AS cat, n.nspname AS sch, p.proname AS name, p.proname || '_' || p.oid AS spec," //$NON-NLS-1$
				+ " CASE WHEN p.proretset THEN 1 ELSE 0 END AS tab FROM pg_proc p" //$NON-NLS-1$
				+ " JOIN pg_namespace n ON n.oid = p.pronamespace WHERE p.prokind = '" + kind + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected String getDependentsQuery()
	{
		return "SELECT table_catalog AS cat, table_schema AS sch, table_name AS name, " + EnumObjectType.VIEW.getType() //$NON-NLS-1$
				+ " AS dtype, view_catalog AS dcat, view_schema AS dsch, view_name AS dname" //$NON-NLS-1$
				+ " FROM information_schema.view_table_usage"; //$NON-NLS-1$
	}
}
