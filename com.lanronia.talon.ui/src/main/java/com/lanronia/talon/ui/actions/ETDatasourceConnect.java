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

	/**
	 * Run only after a connect that returned no error and left the provider connected; may be
	 * null.
	 */
	protected IConnectCallback callback;

	private static final String EMPTY = ""; //$NON-NLS-1$

	/**
	 * default constructor
	 */
	public ETDatasourceConnect() {
	}

	/**
	 * Sets the call back that should be executed after connecting
	 * 
	 * @param callback
	 */
	public void setCallback(IConnectCallback callback) {
		this.callback = callback;
	}

	/**
	 * Connect to the provider
	 */
	protected void connectToProvider() {
		// Without a provider there is only an error dialog: no connect and no callback.
		final IETDBContentProvider provider = getProvider();
		if (provider == null)
		{
			// syncExec opens the dialog on the UI thread from any calling thread and waits until
			// it is closed.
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
				// Both start as the top-level message; the cause message is replaced below by that
				// of the first SQLException in the cause chain.
				String causeMessage = e.getLocalizedMessage();
				String topMessage = e.getLocalizedMessage();

				/* Search for a database exception. */
				while (e != null && !(e instanceof SQLException) && !e.equals(e.getCause()))
					e = e.getCause();

				// The loop stops at the end of the chain, at an SQLException, or at an exception
				// that is its own cause; only an SQLException replaces the cause message.
				if (e != null && e instanceof SQLException && !e.equals(e.getCause()))
					causeMessage = e.getLocalizedMessage();

				/* Shorten overly long error messages. */

				if (causeMessage != null && causeMessage.length() > 150)
					causeMessage = causeMessage.substring(0, 99).concat("..."); //$NON-NLS-1$

				/* Get the error message text. */
				String causeText = (causeMessage == null ? ETMessages.ETDatasourceConnect_3 : causeMessage);
				// The top message is left out when it equals the cause message, so a plain error
				// shows once; a null cause message shows the default text instead.
				final String errorMessage = (topMessage == null || topMessage.equals(causeMessage) ? EMPTY : topMessage) + causeText;
				final String datasourceAlias = provider.getAlias();

				/* Display error message. */
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(Display.getDefault().getActiveShell(),
								MessageFormat.format(ETMessages.ETDatasourceConnect_0, datasourceAlias),
								MessageFormat.format(ETMessages.ETDatasourceConnect_4, errorMessage));
			        }
				});
			}
			else
				if (provider.isConnected() && callback != null)
					this.callback.onConnect();
		}
	}

}
