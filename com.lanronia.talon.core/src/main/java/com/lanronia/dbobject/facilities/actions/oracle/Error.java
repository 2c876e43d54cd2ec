/*
 * Holds one compile error of an Oracle object: the object, the line and position of the error, and
 * its text, all set once by the constructor and only read afterwards.
 */
package com.lanronia.dbobject.facilities.actions.oracle;

import com.lanronia.dbobject.generic.ObjectRoot;

/**
 * One compile error of an Oracle object.
 */
public class Error
{
	private final ObjectRoot objectRoot;
	private final int lineNumber;
	private final int position;
	private final String text;

	public Error(ObjectRoot objectRoot, int lineNumber, int position, String text)
	{
		this.objectRoot = objectRoot;
		this.lineNumber = lineNumber;
		this.position = position;
		this.text = text;
	}

	public ObjectRoot getObjectRoot()
	{
		return objectRoot;
	}

	public int getLineNumber()
	{
		return lineNumber;
	}

	public int getPosition()
	{
		return position;
	}

	public String getText()
	{
		return text;
	}
}
