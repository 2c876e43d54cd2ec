package com.lanronia.dbobject.generic;

import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * The status of an object on its server.
 */
public final class EnumObjectStatus extends EnumTypeBase
{
	private static final long serialVersionUID = 1L;

	public static final EnumObjectStatus VALID = new EnumObjectStatus(1, "VALID"); //$NON-NLS-1$
	public static final EnumObjectStatus INVALID = new EnumObjectStatus(2, "INVALID"); //$NON-NLS-1$

	private EnumObjectStatus(int id, String name)
	{
		super(id, name);
	}
}
