package com.lanronia.talon.core.objectlookup;

import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * Searches the stored procedures and functions of the scope, package members included whose names match the pattern.
 */
public class ETStoredRoutineFilterProvider extends ETAbstractDatabaseObjectFilterProvider
{
	public DatabaseObjectFilter provide(String pattern, IDatabaseSearchScope scope)
	{
		return createFilter(pattern, scope.getDatasources(), EnumObjectType.PROCEDURE, EnumObjectType.FUNCTION,
				EnumObjectType.PACKAGEPROCEDURE, EnumObjectType.PACKAGEFUNCTION);
	}
}
