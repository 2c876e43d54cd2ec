package com.lanronia.dbobject.facilities.objectpopulation;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * The population of Oracle from its dictionary views: no catalog, schema = the owner, name; a routine's specific name
 * is its name. Tablespaces have neither; the dependents of a tablespace are the materialized views whose container
 * table lies in it.
 */
class OraclePopulation extends JDBCPopulation
{
	OraclePopulation(ServerIdentifier server, EnumObjectType type)
	{
		super(server, type);
	}

	protected String getObjectsQuery(EnumObjectType objectType)
	{
		if (objectType == EnumObjectType.PROCEDURE || objectType == EnumObjectType.FUNCTION || objectType == EnumObjectType.PACKAGE)
			return "SELECT NULL AS cat, OWNER AS sch, OBJECT_NAME AS name, OBJECT_NAME AS spec, 0 AS tab, STATUS AS stat" //$NON-NLS-1$
					+ " FROM ALL_OBJECTS WHERE OBJECT_TYPE = '" + objectType.getName() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		if (objectType == EnumObjectType.MATERIALIZEDVIEW)
			return "SELECT NULL AS cat, OWNER AS sch, OBJECT_NAME AS name, OBJECT_NAME AS spec, 0 AS tab, STATUS AS stat" //$NON-NLS-1$
					+ " FROM ALL_OBJECTS WHERE OBJECT_TYPE = 'MATERIALIZED VIEW'"; //$NON-NLS-1$
		if (objectType == EnumObjectType.SCHEMA)
			return "SELECT NULL AS cat, NULL AS sch, USERNAME AS name, USERNAME AS spec, 0 AS tab FROM ALL_USERS"; //$NON-NLS-1$
		if (objectType == EnumObjectType.TABLESPACE)
			return "SELECT NULL AS cat, NULL AS sch, TABLESPACE_NAME AS name, TABLESPACE_NAME AS spec, 0 AS tab FROM DBA_TABLESPACES"; //$NON-NLS-1$
		return null;
	}

	protected String getDependentsQuery()
	{
		return "SELECT NULL AS cat, NULL AS sch, t.TABLESPACE_NAME AS name, " + EnumObjectType.MATERIALIZEDVIEW.getType() //$NON-NLS-1$
				+ " AS dtype, NULL AS dcat, m.OWNER AS dsch, m.MVIEW_NAME AS dname FROM ALL_MVIEWS m" //$NON-NLS-1$
				+ " JOIN ALL_TABLES t ON t.OWNER = m.OWNER AND t.TABLE_NAME = m.CONTAINER_NAME"; //$NON-NLS-1$
	}
}
