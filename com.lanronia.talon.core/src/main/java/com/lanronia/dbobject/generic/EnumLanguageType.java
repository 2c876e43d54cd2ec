/*
 * Fixed set of two routine languages, each built once with its id and name; the private
 * constructor means no other instance can be made.
 */
package com.lanronia.dbobject.generic;

import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * The language a routine is written in.
 */
public final class EnumLanguageType extends EnumTypeBase
{
	private static final long serialVersionUID = 1L;

	public static final EnumLanguageType SQL = new EnumLanguageType(1, "SQL"); //$NON-NLS-1$
	public static final EnumLanguageType EXTERNAL = new EnumLanguageType(2, "EXTERNAL"); //$NON-NLS-1$

	private EnumLanguageType(int id, String name)
	{
		super(id, name);
	}
}
