package com.lanronia.dbobject.generic;

import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * The kinds of database objects. The ids are shared with ETElementTypeEnum; toString() is the upper-case name that
 * get(String) reads back, getClassName() the CamelCase name ("MaterializedView").
 */
public final class EnumObjectType extends EnumTypeBase
{
	private static final long serialVersionUID = 1L;

	public static final EnumObjectType COLUMN = new EnumObjectType(5, "Column"); //$NON-NLS-1$
	public static final EnumObjectType DATABASE = new EnumObjectType(8, "Database"); //$NON-NLS-1$
	public static final EnumObjectType DATABASEEXCEPTION = new EnumObjectType(9, "DatabaseException"); //$NON-NLS-1$
	public static final EnumObjectType EXTENDEDPROCEDURE = new EnumObjectType(13, "ExtendedProcedure"); //$NON-NLS-1$
	public static final EnumObjectType FUNCTION = new EnumObjectType(15, "Function"); //$NON-NLS-1$
	public static final EnumObjectType GROUP = new EnumObjectType(17, "Group"); //$NON-NLS-1$
	public static final EnumObjectType INDEX = new EnumObjectType(20, "Index"); //$NON-NLS-1$
	public static final EnumObjectType PACKAGE = new EnumObjectType(25, "Package"); //$NON-NLS-1$
	public static final EnumObjectType MATERIALIZEDVIEW = new EnumObjectType(31, "MaterializedView"); //$NON-NLS-1$
	public static final EnumObjectType USER = new EnumObjectType(42, "User"); //$NON-NLS-1$
	public static final EnumObjectType PROCEDURE = new EnumObjectType(57, "Procedure"); //$NON-NLS-1$
	public static final EnumObjectType SCHEMA = new EnumObjectType(68, "Schema"); //$NON-NLS-1$
	public static final EnumObjectType SEQUENCE = new EnumObjectType(72, "Sequence"); //$NON-NLS-1$
	public static final EnumObjectType TABLESPACE = new EnumObjectType(78, "Tablespace"); //$NON-NLS-1$
	public static final EnumObjectType TABLE = new EnumObjectType(80, "Table"); //$NON-NLS-1$
	public static final EnumObjectType TRIGGER = new EnumObjectType(86, "Trigger"); //$NON-NLS-1$
	public static final EnumObjectType USERMESSAGE = new EnumObjectType(91, "UserMessage"); //$NON-NLS-1$
	public static final EnumObjectType VIEW = new EnumObjectType(92, "View"); //$NON-NLS-1$
	public static final EnumObjectType PACKAGEPROCEDURE = new EnumObjectType(100, "PackageProcedure"); //$NON-NLS-1$
	public static final EnumObjectType PACKAGEFUNCTION = new EnumObjectType(117, "PackageFunction"); //$NON-NLS-1$

	private static final EnumObjectType[] ALL = { COLUMN, DATABASE, DATABASEEXCEPTION, EXTENDEDPROCEDURE, FUNCTION, GROUP,
			INDEX, PACKAGE, MATERIALIZEDVIEW, USER, PROCEDURE, SCHEMA, SEQUENCE, TABLESPACE, TABLE, TRIGGER, USERMESSAGE, VIEW,
			PACKAGEPROCEDURE, PACKAGEFUNCTION };

	private EnumObjectType(int id, String className)
	{
		super(id, className.toUpperCase());
		this.className = className;
	}

	private final String className;

	public String getClassName()
	{
		return className;
	}

	protected EnumObjectType getEnum(int id)
	{
		return get(id);
	}

	/**
	 * @return the type with the id, or null
	 */
	public static EnumObjectType get(int id)
	{
		for (EnumObjectType type : ALL)
		{
			if (type.getType() == id)
				return type;
		}
		return null;
	}

	/**
	 * @param name the name toString() gives
	 * @throws ETRuntimeException for an unknown name
	 */
	public static EnumObjectType get(String name)
	{
		for (EnumObjectType type : ALL)
		{
			if (type.getName().equalsIgnoreCase(name))
				return type;
		}
		throw new ETRuntimeException("unknown object type: " + name); //$NON-NLS-1$
	}

	public static EnumObjectType[] values()
	{
		return ALL.clone();
	}
}
