package com.lanronia.talon.core.objectlookup;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.objectindex.ObjectSelection;

/**
 * Makes the object search of a typed pattern in a scope.
 */
public abstract class ETAbstractDatabaseObjectFilterProvider
{
	public abstract DatabaseObjectFilter provide(String pattern, IDatabaseSearchScope scope);

	/**
	 * @return the search of the objects of the types in the datasources whose names match the pattern
	 */
	protected static DatabaseObjectFilter createFilter(String pattern, IETDatasource[] datasources, EnumObjectType... types)
	{
		ServerIdentifier[] servers = new ServerIdentifier[datasources.length];
		for (int i = 0; i < datasources.length; i++)
			servers[i] = (ServerIdentifier) datasources[i].getData();
		return new DatabaseObjectFilter(new ObjectSelection(pattern, types, servers));
	}
}
