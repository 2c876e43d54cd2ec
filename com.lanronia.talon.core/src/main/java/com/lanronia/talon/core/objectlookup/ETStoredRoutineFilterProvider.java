package com.lanronia.talon.core.objectlookup;

/**
 * Searches the stored procedures and functions of the scope, package members included whose names match the pattern.
 */
public class ETStoredRoutineFilterProvider extends ETAbstractDatabaseObjectFilterProvider
{
	public DatabaseObjectFilter provide(String pattern, IDatabaseSearchScope scope)
	{
		throw new UnsupportedOperationException("TODO-API"); //$NON-NLS-1$
	}
}
