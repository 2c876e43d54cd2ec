/*
 * Checks that each registered datasource connects through ETDBContentProvider and that a login
 * with a wrong password fails with the server's own refusal. connect() reports failure by
 * returning the Throwable instead of throwing it, so null means success.
 */
package com.lanronia.talon.core.contentproviders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;

import org.junit.Test;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETDatasource;

/**
 * Connecting a registered datasource (shipped settings file) on each server, and a refused login.
 */
public class ETDBContentProviderTest
{
	@Test
	public void connectsRegisteredDatasources()
	{
		for (IETDatasource ds : ETConfigurationManager.getDatasources())
		{
			// Each datasource is disconnected at the end of its pass so that the next test starts
			// with no open connection.
			IETDBContentProvider cp = new ETDBContentProvider(ds);
			assertNull(cp.connect());
			assertTrue(cp.isConnected());
			((ServerIdentifier) ds.getData()).disconnect();
		}
	}

	@Test
	public void wrongPasswordGivesServersMessage()
	{
		for (IETDatasource ds : ETConfigurationManager.getDatasources())
		{
			ServerIdentifier registered = (ServerIdentifier) ds.getData();
			// The copy differs from the registered server only in its password, so the registered
			// ServerIdentifier is left unchanged.
			ServerIdentifier bad = new ServerIdentifier(registered.getAlias(), registered.getServerType(), registered.getUrl(),
					registered.getUsername(), "wrong-password");
			IETDBContentProvider cp = new ETDBContentProvider(new ETDatasource(bad));
			Throwable t = cp.connect();
			assertTrue(String.valueOf(t), t instanceof SQLException);
			String message = t.getMessage();
			// Any one of four server-specific refusal texts is accepted, so the same loop covers
			// whichever server each registered datasource points at.
			assertTrue(message, message.contains("password authentication failed") || message.contains("Access denied")
					|| message.contains("ORA-01017") || message.contains("SQL30082N"));
			assertFalse(cp.isConnected());
		}
	}
}
