/*
 * Defines the supported database platforms as fixed instances, each with an int id, a display name
 * and a lower-case class name. Lookups by id or by name scan the ALL array in order and return
 * null when nothing matches, and values() hands out a copy of that array.
 */
package com.lanronia.dbconnection;

import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * The database platforms. MariaDB is served as MYSQL.
 */
public final class EnumServerType extends EnumTypeBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * The ids have gaps (7, 9, 10, 12), so they are not array indexes; get(int) searches the array
	 * instead of indexing it.
	 */
	public static final int DB2_VALUE = 1;
	public static final int ORACLE_VALUE = 2;
	public static final int OS390_VALUE = 3;
	public static final int SQLSERVER_VALUE = 4;
	public static final int SYBASE_VALUE = 5;
	public static final int MYSQL_VALUE = 6;
	public static final int JDBC_VALUE = 8;
	public static final int INTERBASE_VALUE = 11;
	public static final int FIREBIRD_VALUE = 13;
	public static final int POSTGRESQL_VALUE = 16;

	public static final EnumServerType DB2 = new EnumServerType(DB2_VALUE, "DB2", "db2"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType ORACLE = new EnumServerType(ORACLE_VALUE, "Oracle", "oracle"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType OS390 = new EnumServerType(OS390_VALUE, "DB2 z/OS", "os390"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType SQLSERVER = new EnumServerType(SQLSERVER_VALUE, "SQL Server", "sqlserver"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType SYBASE = new EnumServerType(SYBASE_VALUE, "Sybase", "sybase"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType MYSQL = new EnumServerType(MYSQL_VALUE, "MySQL", "mysql"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType JDBC = new EnumServerType(JDBC_VALUE, "JDBC", "jdbc"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType INTERBASE = new EnumServerType(INTERBASE_VALUE, "InterBase", "interbase"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType FIREBIRD = new EnumServerType(FIREBIRD_VALUE, "Firebird", "firebird"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final EnumServerType POSTGRESQL = new EnumServerType(POSTGRESQL_VALUE, "PostgreSQL", "postgresql"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Must list every constant, because get and values only see what is here. It must also follow
	 * the constant declarations: static fields initialize in order, so an earlier ALL would hold
	 * nulls.
	 */
	private static final EnumServerType[] ALL = { DB2, ORACLE, OS390, SQLSERVER, SYBASE, MYSQL, JDBC, INTERBASE, FIREBIRD,
			POSTGRESQL };

	private final String className;

	private EnumServerType(int id, String name, String className)
	{
		super(id, name);
		this.className = className;
	}

	/**
	 * @return the lower-case platform key, as in configuration folders and project natures
	 */
	public String getClassName()
	{
		return className;
	}

	protected EnumServerType getEnum(int id)
	{
		// Overrides the base hook, which returns null, so that base-class code can resolve an id
		// of this enumeration.
		return get(id);
	}

	public static EnumServerType get(int id)
	{
		for (EnumServerType type : ALL)
		{
			if (type.getType() == id)
				return type;
		}
		return null;
	}

	/**
	 * @param name a class name ("postgresql") or a display name ("PostgreSQL")
	 */
	public static EnumServerType get(String name)
	{
		for (EnumServerType type : ALL)
		{
			// Matching either name while ignoring case means "POSTGRESQL", "postgresql" and
			// "PostgreSQL" all give POSTGRESQL; a null name matches nothing, so the method returns
			// null.
			if (type.className.equalsIgnoreCase(name) || type.getName().equalsIgnoreCase(name))
				return type;
		}
		return null;
	}

	public static EnumServerType[] values()
	{
		// Returns a clone, so callers that change the returned array cannot alter ALL.
		return ALL.clone();
	}
}
