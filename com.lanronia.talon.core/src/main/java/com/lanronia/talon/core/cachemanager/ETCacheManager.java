package com.lanronia.talon.core.cachemanager;

import java.util.Map;

import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.objectindex.ObjectSelector;

/**
 * The cache manager of the core (extension point cacheManager). Its object index reads the catalogs of the connected
 * datasources live at each search, so it caches nothing.
 */
public class ETCacheManager implements IETCacheManager
{
	private final ObjectSelector selector = new ObjectSelector();

	public boolean isEnabled()
	{
		return true;
	}

	public ObjectSelector getObjectSelector()
	{
		return selector;
	}

	/**
	 * Does nothing: the object index reads the catalog live at each search, so what DDL did is seen by the next search.
	 */
	public void cacheObjects(String datasourceID, Map<ObjectIdentifier, CacheObjectSniffer.DDLState> objects)
	{}
}
