/*
 * Bean contract pairing an action name with an image ID, each set and read through its own getter
 * and setter.
 */
package com.lanronia.talon.ui.actions.framework.beans;

/**
 * Interface: IETActionImageInfo.java
 * 
 *
 */
public interface IETActionImageInfo {
	
	public String getActionName();
	public void setActionName(String newVal);
	
	public String getImageID();
	public void setImageID(String newVal);
	
}
