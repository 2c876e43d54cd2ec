package com.lanronia.dbobject.facilities.objectpopulation;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * Hands out the population of a server's platform.
 */
public final class PopulationManager
{
	private PopulationManager()
	{}

	public static DBPopulation getDBPopulation(ServerIdentifier server, ObjectIdentifier object)
	{
		throw new UnsupportedOperationException("TODO-API"); //$NON-NLS-1$
	}
}
