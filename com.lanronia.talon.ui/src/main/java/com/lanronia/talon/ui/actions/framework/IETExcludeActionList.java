package com.lanronia.talon.ui.actions.framework;

public interface IETExcludeActionList {
	
	/**
	 * contains checks whether the exclude action list contains the
	 * action name
	 * @param actionName
	 * @return boolean 
	 */
	boolean contains(String actionName);

}
