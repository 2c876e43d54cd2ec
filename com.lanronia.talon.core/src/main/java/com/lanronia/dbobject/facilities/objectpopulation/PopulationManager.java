package com.lanronia.dbobject.facilities.objectpopulation;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRuntimeException;

/**
 * Hands out the population of a server's platform.
 */
public final class PopulationManager
{
	private PopulationManager()
	{}

	/**
	 * @param object gives the type of the objects to read (a filter's pattern may name another)
	 * @throws ObjectRuntimeException when the platform has no population
	 */
	public static DBPopulation getDBPopulation(ServerIdentifier server, ObjectIdentifier object)
	{
		EnumServerType type = server.getServerType();
		if (type == EnumServerType.POSTGRESQL)
			return new PostgreSQLPopulation(server, object.getType());
		if (type == EnumServerType.MYSQL)
			return new MySQLPopulation(server, object.getType());
		if (type == EnumServerType.ORACLE)
			return new OraclePopulation(server, object.getType());
		if (type == EnumServerType.DB2)
			return new DB2Population(server, object.getType());
		throw new ObjectRuntimeException("no catalog population for " + type); //$NON-NLS-1$
	}
}
