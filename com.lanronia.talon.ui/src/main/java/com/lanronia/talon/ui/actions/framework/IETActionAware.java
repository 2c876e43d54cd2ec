package com.lanronia.talon.ui.actions.framework;

import com.lanronia.dbobject.facilities.actions.Action;

/**
 * Interface: IETActionAware.
 * 
 * 
 */
public interface IETActionAware {
	
	/**
	 * Sets the action that an object is associated to.
	 * @param action
	 */
	void setETAction(Action action);
	
	/**
	 * Gets the action that an object is associated to.  
	 */
	Action getETAction();
	
}
