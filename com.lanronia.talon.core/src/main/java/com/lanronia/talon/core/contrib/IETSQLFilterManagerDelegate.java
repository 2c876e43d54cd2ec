package com.lanronia.talon.core.contrib;

/**
 * An SQL filter manager: it offers the object types of each platform.
 */
public interface IETSQLFilterManagerDelegate
{
	/**
	 * @return an IStructuredContentProvider whose getElements(EnumServerType) gives IETDatabaseTypeModel[]
	 */
	public Object getDatabaseTypeContentProvider();
}
