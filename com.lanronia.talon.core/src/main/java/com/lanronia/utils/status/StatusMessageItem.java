package com.lanronia.utils.status;

import com.lanronia.dbconnection.utils.status.EnumMessageStatusType;

/**
 * A progress or error message of an operation about one object, sent to its observers.
 */
public class StatusMessageItem
{
	private final EnumMessageStatusType type;
	private final String fullObjectName;
	private final String message;

	public StatusMessageItem(EnumMessageStatusType type, String fullObjectName, String message)
	{
		this.type = type;
		this.fullObjectName = fullObjectName;
		this.message = message;
	}

	public EnumMessageStatusType getType()
	{
		return type;
	}

	public String getFullObjectName()
	{
		return fullObjectName;
	}

	public String getMessage()
	{
		return message;
	}

	public String toString()
	{
		// The type, then a space and the name; ": " and the message only when there is one. A null
		// name prints as "null".
		return type + " " + fullObjectName + (message != null ? ": " + message : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
