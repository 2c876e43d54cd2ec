/*
 * Fixed set of four parameter directions, each built once with its id and name, so callers can
 * compare them with ==.
 */
package com.lanronia.dbobject.generic;

import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * The directions of routine parameters.
 */
public final class EnumParameterType extends EnumTypeBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * The direction a new Parameter starts with.
	 */
	public static final EnumParameterType INPUT = new EnumParameterType(1, "INPUT"); //$NON-NLS-1$
	public static final EnumParameterType OUTPUT = new EnumParameterType(2, "OUTPUT"); //$NON-NLS-1$
	public static final EnumParameterType INPUT_OUTPUT = new EnumParameterType(3, "INPUT_OUTPUT"); //$NON-NLS-1$
	public static final EnumParameterType RETURN = new EnumParameterType(4, "RETURN"); //$NON-NLS-1$

	private EnumParameterType(int id, String name)
	{
		super(id, name);
	}
}
