package com.lanronia.talon.ui.actions.framework;

import java.util.Collection;

public interface IETObjectRootCollectionAware {
	
	/**
	 * return a collection of ANY objects.  The action will either operate on all of them or if it needs 
	 * a specific type will filter the collection to use just what it can operate on
	 */
	public Collection getObjectRoots();
	
	public void setObjectRoots(Collection data);
	
}
