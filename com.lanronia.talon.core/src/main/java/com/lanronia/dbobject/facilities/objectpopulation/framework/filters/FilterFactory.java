/*
 * Builds Filter instances around a pattern identifier, with the match kind either given or
 * defaulted.
 */
package com.lanronia.dbobject.facilities.objectpopulation.framework.filters;

import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * Creates filters.
 */
public final class FilterFactory
{
	private FilterFactory()
	{}

	public static Filter create(ObjectIdentifier pattern, Filter.EnumFilterType filterType)
	{
		return new Filter(pattern, filterType);
	}

	public static Filter create(ObjectIdentifier pattern)
	{
		// Without a kind, every set part must match exactly, not as a LIKE pattern.
		return new Filter(pattern, Filter.EnumFilterType.EQUALS);
	}
}
