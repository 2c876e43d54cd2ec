/*
 * Fixed set of three function kinds, each built once with an id from 1 to 3 and a name; the
 * private constructor means no other instance can be made, and a new Function starts as SCALAR.
 */
package com.lanronia.dbobject.generic;

import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * How a function returns: a value or a table.
 */
public final class EnumCreateFunctionType extends EnumTypeBase
{
	private static final long serialVersionUID = 1L;

	public static final EnumCreateFunctionType SCALAR = new EnumCreateFunctionType(1, "SCALAR"); //$NON-NLS-1$
	public static final EnumCreateFunctionType INLINE_TABLEVALUED = new EnumCreateFunctionType(2, "INLINE_TABLEVALUED"); //$NON-NLS-1$
	public static final EnumCreateFunctionType TABLE = new EnumCreateFunctionType(3, "TABLE"); //$NON-NLS-1$

	private EnumCreateFunctionType(int id, String name)
	{
		super(id, name);
	}
}
