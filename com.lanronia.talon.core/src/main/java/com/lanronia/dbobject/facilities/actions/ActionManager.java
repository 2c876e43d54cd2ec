package com.lanronia.dbobject.facilities.actions;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.EnumObjectType;

/**
 * Hands out the actions of an object type on a server.
 */
public final class ActionManager
{
	private ActionManager()
	{}

	public static ActionMap getActionMap(ServerIdentifier server, EnumObjectType type)
	{
		throw new UnsupportedOperationException("TODO-API"); //$NON-NLS-1$
	}
}
