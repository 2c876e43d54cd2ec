package com.lanronia.talon.ui.util;

import java.net.URL;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens a URL (e.g. a mailto: one) with the program the system has for it.
 */
public class URLLauncher
{
	private final Shell shell;

	public URLLauncher(Shell shell)
	{
		this.shell = shell;
	}

	public void openBrowser(URL url)
	{
		if (!Program.launch(url.toString()))
		{
			MessageDialog.openError(shell, Messages.URLLauncher_0, Messages.URLLauncher_1);
		}
	}
}
