package com.lanronia.dbobject.facilities.objectpopulation.framework.filters;

import com.lanronia.dbobject.generic.ObjectIdentifier;

/**
 * Selects objects by their identifier: each part set in the pattern identifier must match, exactly or as an SQL LIKE
 * pattern ('%' and '_').
 */
public class Filter
{
	public enum EnumFilterType
	{
		EQUALS, LIKE
	}

	private final ObjectIdentifier pattern;
	private final EnumFilterType filterType;

	public Filter(ObjectIdentifier pattern, EnumFilterType filterType)
	{
		this.pattern = pattern;
		this.filterType = filterType;
	}

	public ObjectIdentifier getPattern()
	{
		return pattern;
	}

	public EnumFilterType getFilterType()
	{
		return filterType;
	}
}
