package com.lanronia.objectindex;

import com.lanronia.dbconnection.ServerIdentifier;

/**
 * Reads selections of the object index.
 */
public final class SelectionUtil
{
	private SelectionUtil()
	{}

	/**
	 * @return the (first) server the selection searches, or null when it names none
	 */
	public static ServerIdentifier getServerIdentifier(ObjectSelection selection)
	{
		return selection.getServers().length == 0 ? null : selection.getServers()[0];
	}
}
