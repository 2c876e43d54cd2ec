package com.lanronia.talon.core.objectlookup;

/**
 * Makes the object search of a typed pattern in a scope.
 */
public abstract class ETAbstractDatabaseObjectFilterProvider
{
	public abstract DatabaseObjectFilter provide(String pattern, IDatabaseSearchScope scope);
}
