package com.lanronia.objectindex;

/**
 * Runs selections on the object index.
 */
public class ObjectSelector
{
	/**
	 * Finds the records the selection matches and hands them to the callback.
	 */
	public void select(Object selection, boolean flag, ISelectorCallback callback)
	{
		throw new UnsupportedOperationException("TODO-API"); //$NON-NLS-1$
	}
}
