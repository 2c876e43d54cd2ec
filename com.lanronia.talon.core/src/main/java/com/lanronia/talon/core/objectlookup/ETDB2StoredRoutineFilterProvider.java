package com.lanronia.talon.core.objectlookup;

/**
 * Searches the debuggable (SQL) procedures of a DB2 scope whose names match the pattern.
 */
public class ETDB2StoredRoutineFilterProvider extends ETAbstractDatabaseObjectFilterProvider
{
	public DatabaseObjectFilter provide(String pattern, IDatabaseSearchScope scope)
	{
		throw new UnsupportedOperationException("TODO-API"); //$NON-NLS-1$
	}
}
