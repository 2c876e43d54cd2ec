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
	 * @return the server the selection searches, or null when it names none
	 */
	public static ServerIdentifier getServerIdentifier(Object selection)
	{
		throw new UnsupportedOperationException("TODO-API"); //$NON-NLS-1$
	}
}
