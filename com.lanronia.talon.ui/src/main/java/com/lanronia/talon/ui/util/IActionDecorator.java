package com.lanronia.talon.ui.util;

import org.eclipse.jface.action.IAction;

/**
 * Decorator interface that command decoration types should implement. These
 * command decoration types can be used to add the fundamental properties
 * expected of command objects to other command types.
 * 
 *  This Interface is used by the Talon Action class to
 *  support Chain of Responsibility style handling of action events.
 */
public interface IActionDecorator extends IAction   {

	/**
	 * Get the decorated command
	 * @return the decorated commands
	 */
	public IActionDecorator getDecorated();

	/**
	 * Set the decorated command. 
	 * @param decorated
	 */
	public void setDecorated(IActionDecorator decorated);
}
