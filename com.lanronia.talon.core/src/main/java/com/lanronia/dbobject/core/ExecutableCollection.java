package com.lanronia.dbobject.core;

import java.util.Collection;

/**
 * A population request that runs when its result is asked for.
 */
public interface ExecutableCollection
{
	/**
	 * @return the objects read (ObjectRoot)
	 */
	public Collection executeCollection();
}
