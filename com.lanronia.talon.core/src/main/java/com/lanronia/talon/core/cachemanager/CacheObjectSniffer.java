package com.lanronia.talon.core.cachemanager;

/**
 * What DDL did to cached objects.
 */
public class CacheObjectSniffer
{
	public enum DDLState
	{
		CREATE, ALTER, DROP
	}
}
