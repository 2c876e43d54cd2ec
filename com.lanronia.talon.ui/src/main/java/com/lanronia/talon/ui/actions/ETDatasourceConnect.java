package com.lanronia.talon.ui.actions;

import com.lanronia.talon.core.commands.ETDBCommand;
import com.lanronia.talon.core.commands.IConnectCallback;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;

import java.sql.SQLException;
import java.text.MessageFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * A command class that handles the different execution scenarios of all datasource connect actions
 * 
 */
public abstract class ETDatasourceConnect extends ETDBCommand {

	protected IConnectCallback call;

	private static final String EMPTY = ""; //$NON-NLS-1$

	/**
	 * default constructor
	 */
	public ETDatasourceConnect() {
	}

	/**
	 * Sets the call back that should be executed after connecting
	 * 
	 * @param call
	 */
	public void setCallback(IConnectCallback call) {
		this.call = call;
	}

	/**
	 * Connect to the provider
	 */
	protected void connectToProvider() {
		final IETDBContentProvider provider = getProvider();
		if (provider == null)
		{
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(Display.getDefault().getActiveShell(),
							ETMessages.ETDatasourceConnect_2, ETMessages.ETDatasourceConnect_1);
		        }
			});			
		}
		else 
		{
			/* Connect the content provider. */
			Throwable e = provider.connect();

			/* Handle error messages. */
			if (e != null) {
				String errorMessage1 = e.getLocalizedMessage();
				String tempErrorMessage = e.getLocalizedMessage();

				/* Search for a database exception. */
				while (e != null && !(e instanceof SQLException) && !e.equals(e.getCause()))
					e = e.getCause();

				if (e != null && e instanceof SQLException && !e.equals(e.getCause()))
					errorMessage1 = e.getLocalizedMessage();

				/* Shorten overly long error messages. */

				if (errorMessage1 != null && errorMessage1.length() > 150)
					errorMessage1 = errorMessage1.substring(0, 99).concat("..."); //$NON-NLS-1$

				/* Get the error message text. */
				String errorMessage2 = (errorMessage1 == null ? ETMessages.ETDatasourceConnect_3 : errorMessage1);
				final String errorMessage3 = (tempErrorMessage == null || tempErrorMessage.equals(errorMessage1) ? EMPTY : tempErrorMessage) + errorMessage2;
				final String datasourceAlias = provider.getAlias();

				/* Display error message. */
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(Display.getDefault().getActiveShell(),
								MessageFormat.format(ETMessages.ETDatasourceConnect_0, datasourceAlias),
								MessageFormat.format(ETMessages.ETDatasourceConnect_4, errorMessage3));
			        }
				});
			}
			else
				if (provider.isConnected() && call != null)
					this.call.onConnect();
		}
	}

}
