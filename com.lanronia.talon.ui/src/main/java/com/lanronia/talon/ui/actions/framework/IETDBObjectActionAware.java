package com.lanronia.talon.ui.actions.framework;

import com.lanronia.dbobject.facilities.actions.Action;

/**
 * Interface : IETDBObjectActionAware.java
 *
 */
public interface IETDBObjectActionAware {
	
	/**
	 * Gets the action that an object is associated to. 
	 */ 	
	public Action getETAction();
			
	/**
	 * Sets the action that an object is associated to.
	 */
	public void setETAction(Action action);
}
