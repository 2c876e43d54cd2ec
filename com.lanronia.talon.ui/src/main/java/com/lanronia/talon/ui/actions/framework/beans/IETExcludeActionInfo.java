/*
 * Bean contract for one excluded action name, which ETExcludeActionList reads through the getter.
 */
package com.lanronia.talon.ui.actions.framework.beans;

/**
 * Interface: IETExcludeActionInfo.java
 * 
 */
public interface IETExcludeActionInfo {
		
	public String getExcludeActionName();
	public void setExcludeActionName(String newVal);

}
