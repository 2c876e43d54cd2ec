package com.lanronia.dbobject.facilities.actions;

/**
 * Why objects are not valid for an action.
 */
public class ActionValidationError
{
	private final String message;

	public ActionValidationError(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}

	public String toString()
	{
		return message;
	}
}
