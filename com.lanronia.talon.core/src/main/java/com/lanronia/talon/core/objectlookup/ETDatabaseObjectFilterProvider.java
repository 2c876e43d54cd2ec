package com.lanronia.talon.core.objectlookup;

import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * Searches the tables, views and routines of the scope whose names match the pattern.
 */
public class ETDatabaseObjectFilterProvider extends ETAbstractDatabaseObjectFilterProvider
{
	public DatabaseObjectFilter provide(String pattern, IDatabaseSearchScope scope)
	{
		return createFilter(pattern, scope.getDatasources(), EnumObjectType.TABLE, EnumObjectType.VIEW,
				EnumObjectType.PROCEDURE, EnumObjectType.FUNCTION);
	}
}
