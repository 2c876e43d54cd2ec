/*
 * Holds one fixed status, with the severity and message the caller gives, under the UI plugin's
 * id; it has no children, a code of 0 and no exception.
 */
package com.lanronia.talon.ui.dialogs;

import org.eclipse.core.runtime.IStatus;

import com.lanronia.talon.ui.ETTalonUIPlugin;

/**
 * A status with a severity and a message, for error dialogs and validation.
 */
public class StatusInfo implements IStatus
{
	private final int severity;
	private final String message;

	public StatusInfo(int severity, String message)
	{
		this.severity = severity;
		this.message = message;
	}

	public IStatus[] getChildren()
	{
		return new IStatus[0];
	}

	public int getCode()
	{
		return 0;
	}

	public Throwable getException()
	{
		return null;
	}

	public String getMessage()
	{
		return message;
	}

	public String getPlugin()
	{
		return ETTalonUIPlugin.PLUGIN_ID;
	}

	public int getSeverity()
	{
		return severity;
	}

	public boolean isMultiStatus()
	{
		return false;
	}

	public boolean isOK()
	{
		return severity == OK;
	}

	/**
	 * Tests against the IStatus severity bit flags: a WARNING status with the mask WARNING | ERROR
	 * gives true, and with the mask INFO gives false.
	 */
	public boolean matches(int severityMask)
	{
		return (severity & severityMask) != 0;
	}
}
