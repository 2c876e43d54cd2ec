package com.lanronia.talon.ui.util;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.IAction;

/**
 * ActionDecoratorBase takes in an Action implementing the IAction interface
 * instead of an ActionDecorator. It simply allows the IAction it is initialized
 * with to be treated as an IActionDecorator. When run() is called on this class
 * it will invoke the run() method of the supporting Action.
 *
 */
public class ActionDecoratorBase extends ActionDecorator {

	/**
	 * This is the IAction object which is decorated
	 */
	private IAction action;
	
	/**
	 * Constructor for this class 
	 * @param action
	 */
	public ActionDecoratorBase(IAction action) {	
		
		this.setAction( action );		
	}
	
	/**
	 * Getter method for the action property
	 * @return The IAction object
	 */
	public IAction getAction() {
		return this.action;
	}
	
	/**
	 * Setter method for the action property
	 * @param action
	 */
	public void setAction(IAction action) {
		Assert.isNotNull(action);
		this.action = action;
	}
	
	/**
	 * Run the action
	 */
	@Override
	public void run() {
		this.action.run();
	}

	/**
	 * ActionDecoratorBase does not support a Decorated member, since it
	 * is based on a single IAction object which isn't an IActionDecorator.
	 * However, we still have to conform to the IActionDecorator interface
	 * so we have to override the getDecorated() and setDecorated() methods
	 */
	@Override
	public IActionDecorator getDecorated() {		
		return this;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.ui.util.IActionDecorator#setDecorated(com.lanronia.talon.ui.util.IActionDecorator)
	 */
	@Override
	public void setDecorated(IActionDecorator decorated) {
		// Do nothing here
	}
}
