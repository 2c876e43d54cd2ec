package com.lanronia.talon.core.cachemanager;

import java.util.Map;

import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.objectindex.ObjectSelector;

/**
 * The object cache of the datasources: the index the object search runs on.
 */
public interface IETCacheManager
{
	public boolean isEnabled();

	/**
	 * @return the selector of the object index, or null when there is none
	 */
	public ObjectSelector getObjectSelector();

	/**
	 * Tells the cache what DDL did to objects of the datasource.
	 */
	public void cacheObjects(String datasourceID, Map<ObjectIdentifier, CacheObjectSniffer.DDLState> objects);
}
