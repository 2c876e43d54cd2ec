package com.lanronia.dbobject.generic;

import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * How much of an object the population reads: its identifier, its requested properties, or the objects that depend on it.
 */
public final class EnumPopulationType extends EnumTypeBase
{
	private static final long serialVersionUID = 1L;

	public static final EnumPopulationType IDENTIFIERS = new EnumPopulationType(1, "IDENTIFIERS"); //$NON-NLS-1$
	public static final EnumPopulationType ATTRIBUTES = new EnumPopulationType(2, "ATTRIBUTES"); //$NON-NLS-1$
	public static final EnumPopulationType DEPENDENCIES = new EnumPopulationType(3, "DEPENDENCIES"); //$NON-NLS-1$

	private EnumPopulationType(int id, String name)
	{
		super(id, name);
	}
}
