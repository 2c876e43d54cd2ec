/*
 * Lists the thunderbolt action kinds, each paired with the lowercase ID string that getActionID
 * returns.
 */
package com.lanronia.talon.ui.actions.thunderbolt;

public enum ThunderboltActionEnum
{
	CODE ("code"),//$NON-NLS-1$
	EXTRACT ("extract"),//$NON-NLS-1$
	DROP ("drop"),//$NON-NLS-1$
	COMPILE ("compile"),//$NON-NLS-1$
	SEARCH ("search");//$NON-NLS-1$
	
	private String actionID;
	
	ThunderboltActionEnum(String actionID){
		this.actionID = actionID;
	}
	
	public String getActionID(){
		return this.actionID;
	}

}
