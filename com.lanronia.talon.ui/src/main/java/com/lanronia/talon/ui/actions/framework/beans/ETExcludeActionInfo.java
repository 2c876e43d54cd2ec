package com.lanronia.talon.ui.actions.framework.beans;

/**
 * Class: ETExcludeActionInfo.java
 * 
 */
public class ETExcludeActionInfo implements IETExcludeActionInfo {

	public String getExcludeActionName() {
		return excludeActionName;
	}
	public void setExcludeActionName(String newVal) {
		this.excludeActionName = newVal;
	}
	
	private String excludeActionName;	 	//the name of the action that is excluded

}
