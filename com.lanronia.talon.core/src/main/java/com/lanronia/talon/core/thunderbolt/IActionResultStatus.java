package com.lanronia.talon.core.thunderbolt;

import org.eclipse.core.runtime.IStatus;

import com.lanronia.dbobject.facilities.actions.ActionResult;

/**
 * The status of an object action's job, with the action's result.
 */
public interface IActionResultStatus extends IStatus
{
	/** code of an action that succeeded */
	public static final int ACTION_SUCCESS = 22;
	/** code of an action that failed */
	public static final int ACTION_FAIL = 50;

	public boolean hasActionResult();

	public ActionResult getActionResult();
}
