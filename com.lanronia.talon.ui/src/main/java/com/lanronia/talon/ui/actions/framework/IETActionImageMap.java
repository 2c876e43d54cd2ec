/*
 * Looks up an image ID by action name, with dispose ending use of the map.
 */
package com.lanronia.talon.ui.actions.framework;

/**
 * Interface: IETActionImageMap.java
 * 
 */
public interface IETActionImageMap {

	public String getImageID(String actionName);
	public void dispose();
}
