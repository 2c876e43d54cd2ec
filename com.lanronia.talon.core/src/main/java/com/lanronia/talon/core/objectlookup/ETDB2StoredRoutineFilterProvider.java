package com.lanronia.talon.core.objectlookup;

import java.util.ArrayList;
import java.util.List;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * Searches the debuggable (SQL) procedures of a DB2 scope whose names match the pattern; the datasources of other
 * platforms are left out of the search.
 */
public class ETDB2StoredRoutineFilterProvider extends ETAbstractDatabaseObjectFilterProvider
{
	public DatabaseObjectFilter provide(String pattern, IDatabaseSearchScope scope)
	{
		List<IETDatasource> db2 = new ArrayList<IETDatasource>();
		for (IETDatasource ds : scope.getDatasources())
		{
			if (ds.getServerType() == EnumServerType.DB2)
				db2.add(ds);
		}
		return createFilter(pattern, db2.toArray(new IETDatasource[0]), EnumObjectType.PROCEDURE);
	}
}
