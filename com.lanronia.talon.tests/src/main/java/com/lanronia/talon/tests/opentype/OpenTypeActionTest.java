package com.lanronia.talon.tests.opentype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.actions.ETOpenTypeAction;

/**
 * J10: with datasources registered but none connected, Open Database Object warns and opens no search dialog.
 */
public class OpenTypeActionTest
{
	@Test
	public void warnsWhenNoDatasourceIsConnected()
	{
		List<ServerIdentifier> connected = new ArrayList<ServerIdentifier>();
		for (IETDatasource ds : ETConfigurationManager.getDatasources())
		{
			ServerIdentifier server = (ServerIdentifier) ds.getData();
			if (server.isConnected())
				connected.add(server);
			server.disconnect();
		}
		final List<Object> opened = new ArrayList<Object>();
		try
		{
			final Display display = Display.getDefault();
			display.syncExec(() -> {
				display.timerExec(200, new Runnable()
				{
					public void run()
					{
						if (!opened.isEmpty())
							return;
						for (Shell shell : display.getShells())
						{
							if (shell.getData() instanceof Dialog)
							{
								opened.add(shell.getData());
								opened.add(shell.getText());
								opened.add(shell.getData() instanceof MessageDialog
										&& ((MessageDialog) shell.getData()).getImage() == display.getSystemImage(SWT.ICON_WARNING));
								shell.close();
								return;
							}
						}
						display.timerExec(200, this);
					}
				});
				new ETOpenTypeAction().run();
				opened.add(null);
			});
		}
		finally
		{
			for (ServerIdentifier server : connected)
				assertTrue(ETConfigurationManager.getContentProviderforDatasource(server.getAlias()).connect() == null);
		}
		assertTrue(opened.toString(), opened.get(0) instanceof MessageDialog);
		assertEquals("Open Database Object", opened.get(1));
		assertEquals(Boolean.TRUE, opened.get(2));
	}
}
