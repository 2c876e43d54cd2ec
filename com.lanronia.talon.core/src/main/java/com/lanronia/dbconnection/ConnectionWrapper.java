/*
 * Pairs a JDBC connection with the server it was opened for, and turns the SQLExceptions from
 * close and from the closed check into plain results.
 */
package com.lanronia.dbconnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A JDBC connection to a registered server.
 */
public class ConnectionWrapper
{
	private final ServerIdentifier server;
	private final Connection connection;

	public ConnectionWrapper(ServerIdentifier server, Connection connection)
	{
		this.server = server;
		this.connection = connection;
	}

	public ServerIdentifier getServer()
	{
		return server;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public boolean isClosed()
	{
		try
		{
			return connection.isClosed();
		}
		catch (SQLException e)
		{
			// A connection whose state cannot be read is reported as closed, so callers treat it
			// as unusable.
			return true;
		}
	}

	public void close()
	{
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
			// closed anyway
		}
	}
}
