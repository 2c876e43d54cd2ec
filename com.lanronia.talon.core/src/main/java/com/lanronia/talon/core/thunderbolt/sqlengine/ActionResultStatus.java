/*
 * Decorates an existing IStatus with an ActionResult. Each IStatus method passes straight to the
 * wrapped status, so code, severity, message and children are those of the original.
 */
package com.lanronia.talon.core.thunderbolt.sqlengine;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.talon.core.thunderbolt.IActionResultStatus;

/**
 * An IStatus with an action's result; the IStatus methods are those of the status it wraps.
 */
public class ActionResultStatus implements IActionResultStatus
{
	/** a canceled action: its code (1, that of Status.CANCEL_STATUS) is neither success nor failure */
	public static final IStatus CANCEL_STATUS = new ActionResultStatus(Status.CANCEL_STATUS, null);

	/**
	 * Must not be null, because every delegating method dereferences it.
	 */
	private final IStatus status;
	/**
	 * May be null, as it is in CANCEL_STATUS.
	 */
	private final ActionResult actionResult;

	public ActionResultStatus(IStatus status, ActionResult actionResult)
	{
		this.status = status;
		this.actionResult = actionResult;
	}

	public boolean hasActionResult()
	{
		// For CANCEL_STATUS this is false, because that instance is built with a null result.
		return actionResult != null;
	}

	public ActionResult getActionResult()
	{
		return actionResult;
	}

	public IStatus[] getChildren()
	{
		return status.getChildren();
	}

	public int getCode()
	{
		return status.getCode();
	}

	public Throwable getException()
	{
		return status.getException();
	}

	public String getMessage()
	{
		return status.getMessage();
	}

	public String getPlugin()
	{
		return status.getPlugin();
	}

	public int getSeverity()
	{
		return status.getSeverity();
	}

	public boolean isMultiStatus()
	{
		return status.isMultiStatus();
	}

	public boolean isOK()
	{
		return status.isOK();
	}

	public boolean matches(int severityMask)
	{
		return status.matches(severityMask);
	}

	public String toString()
	{
		// Shows only the wrapped status; the action result does not appear.
		return status.toString();
	}
}
