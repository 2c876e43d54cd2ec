/*
 * Defines the tree element types as fixed constants, each a name and an int id passed to
 * ValuedEnum. Two static lookups, one by id and one by name, go through the ValuedEnum lookup for
 * this class and turn a null result into NOTFOUND, so callers always get a constant back and never
 * null.
 */
package com.lanronia.common.datasource.core.support;

import com.lanronia.common.datasource.commons.support.ValuedEnum;

/**
 * The types of the elements shown in trees. Database object types have the ids of EnumObjectType.
 */
public final class ETElementTypeEnum extends ValuedEnum
{
	private static final long serialVersionUID = 1L;

	/**
	 * UNDEFINED and NOTFOUND are not object types; NOTFOUND is what both getEnum methods return
	 * when no constant has the id or name asked for.
	 */
	public static final ETElementTypeEnum UNDEFINED = new ETElementTypeEnum("UNDEFINED", 0); //$NON-NLS-1$
	public static final ETElementTypeEnum NOTFOUND = new ETElementTypeEnum("NOTFOUND", 1); //$NON-NLS-1$
	public static final ETElementTypeEnum DATASOURCEGROUP = new ETElementTypeEnum("DATASOURCEGROUP", 2); //$NON-NLS-1$
	public static final ETElementTypeEnum DATASOURCE = new ETElementTypeEnum("DATASOURCE", 3); //$NON-NLS-1$
	public static final ETElementTypeEnum DEFAULT = new ETElementTypeEnum("DEFAULT", 4); //$NON-NLS-1$
	/**
	 * The ids are not consecutive (5, then 8, 9, 13), so they cannot serve as array indexes or be
	 * reached by counting; an id in a gap, such as 6, resolves to NOTFOUND.
	 */
	public static final ETElementTypeEnum COLUMN = new ETElementTypeEnum("COLUMN", 5); //$NON-NLS-1$
	public static final ETElementTypeEnum DATABASE = new ETElementTypeEnum("DATABASE", 8); //$NON-NLS-1$
	public static final ETElementTypeEnum DATABASEEXCEPTION = new ETElementTypeEnum("DATABASEEXCEPTION", 9); //$NON-NLS-1$
	public static final ETElementTypeEnum EXTENDEDPROCEDURE = new ETElementTypeEnum("EXTENDEDPROCEDURE", 13); //$NON-NLS-1$
	public static final ETElementTypeEnum FUNCTION = new ETElementTypeEnum("FUNCTION", 15); //$NON-NLS-1$
	public static final ETElementTypeEnum GROUP = new ETElementTypeEnum("GROUP", 17); //$NON-NLS-1$
	public static final ETElementTypeEnum INDEX = new ETElementTypeEnum("INDEX", 20); //$NON-NLS-1$
	public static final ETElementTypeEnum PACKAGE = new ETElementTypeEnum("PACKAGE", 25); //$NON-NLS-1$
	public static final ETElementTypeEnum MATERIALIZEDVIEW = new ETElementTypeEnum("MATERIALIZEDVIEW", 31); //$NON-NLS-1$
	public static final ETElementTypeEnum USER = new ETElementTypeEnum("USER", 42); //$NON-NLS-1$
	public static final ETElementTypeEnum PROCEDURE = new ETElementTypeEnum("PROCEDURE", 57); //$NON-NLS-1$
	public static final ETElementTypeEnum SCHEMA = new ETElementTypeEnum("SCHEMA", 68); //$NON-NLS-1$
	public static final ETElementTypeEnum SEQUENCE = new ETElementTypeEnum("SEQUENCE", 72); //$NON-NLS-1$
	public static final ETElementTypeEnum TABLESPACE = new ETElementTypeEnum("TABLESPACE", 78); //$NON-NLS-1$
	public static final ETElementTypeEnum TABLE = new ETElementTypeEnum("TABLE", 80); //$NON-NLS-1$
	public static final ETElementTypeEnum TRIGGER = new ETElementTypeEnum("TRIGGER", 86); //$NON-NLS-1$
	public static final ETElementTypeEnum USERMESSAGE = new ETElementTypeEnum("USERMESSAGE", 91); //$NON-NLS-1$
	public static final ETElementTypeEnum VIEW = new ETElementTypeEnum("VIEW", 92); //$NON-NLS-1$
	public static final ETElementTypeEnum PACKAGEPROCEDURE = new ETElementTypeEnum("PACKAGEPROCEDURE", 100); //$NON-NLS-1$
	public static final ETElementTypeEnum PACKAGEFUNCTION = new ETElementTypeEnum("PACKAGEFUNCTION", 117); //$NON-NLS-1$

	/**
	 * Private, so the only instances are the constants declared here and callers can compare them
	 * with ==.
	 */
	private ETElementTypeEnum(String name, int value)
	{
		super(name, value);
	}

	/**
	 * @return the type with the id, or NOTFOUND
	 */
	public static ETElementTypeEnum getEnum(int value)
	{
		// The cast is needed because the ValuedEnum lookup is typed to the base class; a null
		// result means no constant of this class has the value.
		ETElementTypeEnum type = (ETElementTypeEnum) getEnum(ETElementTypeEnum.class, value);
		return type != null ? type : NOTFOUND;
	}

	public static ETElementTypeEnum getEnum(String name)
	{
		// Same fallback as the id lookup: a name no constant carries, such as "SYNONYM", gives
		// NOTFOUND.
		ETElementTypeEnum type = (ETElementTypeEnum) getEnum(ETElementTypeEnum.class, name);
		return type != null ? type : NOTFOUND;
	}
}
