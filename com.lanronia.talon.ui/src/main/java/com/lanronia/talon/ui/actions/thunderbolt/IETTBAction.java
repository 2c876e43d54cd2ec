package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbobject.facilities.actions.Action;

import java.util.Map;

import org.eclipse.jface.action.IAction;

/**
 * Wrapper interface for ETAction
 *
 */
public interface IETTBAction extends IAction
{
	/**
	 * set the TBAction on this object
	 */
	public void setTBAction(Action tbAction);
	
	/**
	 * initialize the action by specifying the tbAction and the ActionSelection container
	 * @param actionSelection
	 */
	public void initialize(Action tbAction, IETActionSelection actionSelection);
	
	/**
	 * indicates if the action should be closed after it is executed
	 * @return boolean
	 */
	public boolean closeAfterExecution();
	
	/**
	 * indicates if executing the action affects the parent object
	 * @return boolean
	 */
	public boolean affectsParent();
	
	/**
	 * add options to the action
	 * @param options
	 */
	public void addOptions(final Map options);
}
