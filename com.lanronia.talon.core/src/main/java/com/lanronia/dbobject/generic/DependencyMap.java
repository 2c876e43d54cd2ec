package com.lanronia.dbobject.generic;

import java.util.HashMap;

import org.apache.commons.collections.OrderedMap;
import org.apache.commons.collections.map.LinkedMap;

/**
 * The dependent objects of an object: by object type, an ordered map of identifier to {@link Dependency}.
 */
public class DependencyMap extends HashMap<EnumObjectType, OrderedMap>
{
	private static final long serialVersionUID = 1L;

	public void add(Dependency dependency)
	{
		ObjectIdentifier id = dependency.getObjectRoot().getObjectIdentifier();
		OrderedMap map = get(id.getType());
		if (map == null)
		{
			map = new LinkedMap();
			put(id.getType(), map);
		}
		map.put(id, dependency);
	}
}
