package com.lanronia.talon.core.objectlookup;

/**
 * Searches the tables, views and routines of the scope whose names match the pattern.
 */
public class ETDatabaseObjectFilterProvider extends ETAbstractDatabaseObjectFilterProvider
{
	public DatabaseObjectFilter provide(String pattern, IDatabaseSearchScope scope)
	{
		throw new UnsupportedOperationException("TODO-API"); //$NON-NLS-1$
	}
}
