package com.lanronia.talon.ui.controls.serveroptions;

import com.lanronia.dbconnection.EnumServerType;

/**
 * The interface which must be implemented by controls used to edit a ServerOption
 * object.
 */
public interface IETServerOptionControl
{
	/**
	 * Syncs the ServerOption with the control
	 * @param serverType The EnumServerType for which synchronization should be done
	 * @param save Whether a save should be done (true) or the screen just populated (false)
	 */
	void sync(EnumServerType serverType, boolean save);
	
	/**
	 * Tells whether this control contains valid data to be saved
	 *    
	 * @param serverType The EnumServerType for which validation should be done
	 * @return Validation status
	 */
	public boolean isComplete(EnumServerType serverType);
}
