package com.lanronia.talon.ui.actions.framework.beans;

/**
 * Class: ETActionImageInfo.java
 */
public class ETActionImageInfo implements IETActionImageInfo {
	

	public String getActionName() {
		return actionName;
	}
	public void setActionName(String newVal) {
		this.actionName = newVal;
	}
	
	public String getImageID() {
		return this.imageID;
	}
	public void setImageID(String newVal) {
		this.imageID = newVal;
	}

	private String actionName;	 	//the name of the action
	private String imageID;	// the image id of the action
	

}
