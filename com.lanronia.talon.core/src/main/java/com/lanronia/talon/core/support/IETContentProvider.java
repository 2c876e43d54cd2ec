package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;

/**
 * The content of a datasource: its connection and what is read through it.
 */
public interface IETContentProvider
{
	public IETDatasource getDatasource();

	public boolean isConnected();

	/**
	 * Connects to the datasource.
	 *
	 * @return null on success, else what failed (the driver's exception)
	 */
	public Throwable connect();
}
