package com.lanronia.dbconnection.utils;

/**
 * Observes the progress of a long operation.
 */
public interface Observer
{
	/**
	 * @param object what is reported, e.g. a StatusMessageItem
	 * @param param an operation-specific parameter, may be null
	 * @return false to ask the operation to stop
	 */
	public boolean observe(Object object, Object param);
}
