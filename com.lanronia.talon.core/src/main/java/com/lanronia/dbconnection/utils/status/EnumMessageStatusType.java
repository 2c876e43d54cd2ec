package com.lanronia.dbconnection.utils.status;

import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * The kinds of status messages an operation reports to its observers.
 */
public final class EnumMessageStatusType extends EnumTypeBase
{
	private static final long serialVersionUID = 1L;

	public static final EnumMessageStatusType INFO = new EnumMessageStatusType(1, "Info"); //$NON-NLS-1$
	public static final EnumMessageStatusType WARNING = new EnumMessageStatusType(2, "Warning"); //$NON-NLS-1$
	public static final EnumMessageStatusType ERROR = new EnumMessageStatusType(3, "Error"); //$NON-NLS-1$

	private EnumMessageStatusType(int id, String name)
	{
		super(id, name);
	}
}
