package com.lanronia.talon.ui.actions.framework.beans;

/**
 * Class: ETActionDelegate.java
 * 
 *
 */
public class ETActionDelegate {
	
	public String getName() {
		return name;
	}
	public void setName(String newVal) {
		this.name = newVal;
	}
	
	public String getClassname() {
		return classname;
	}
	public void setClassname(String newVal) {
		this.classname = newVal;
	}
	
	public String getServerVersion() {
		return serverVersion;
	}
	public void setServerVersion(String newVal) {
		this.serverVersion = newVal;
	}
	
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	private String name;	 // the name of the action
	private String classname; // the class name of the action delegate
	private String serverVersion = null; // the server version this action can be used on
	private String objectType = null; // the object type this action can be used on

}
