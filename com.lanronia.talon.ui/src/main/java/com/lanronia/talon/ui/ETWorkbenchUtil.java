package com.lanronia.talon.ui;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Workbench helpers.
 */
public final class ETWorkbenchUtil
{
	private ETWorkbenchUtil()
	{}

	/**
	 * @return the active workbench window, or the first one when none is active (off the UI thread); null without window
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow()
	{
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null && workbench.getWorkbenchWindowCount() > 0)
			window = workbench.getWorkbenchWindows()[0];
		return window;
	}

	/**
	 * @return the shell of the active workbench window, or the display's active shell
	 */
	public static Shell getActiveWorkbenchShell()
	{
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window != null ? window.getShell() : Display.getDefault().getActiveShell();
	}

	/**
	 * Opens a file of the file system in its default editor.
	 */
	public static void openFile(final String osPath)
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				IWorkbenchWindow window = getActiveWorkbenchWindow();
				if (window == null || !new File(osPath).isFile())
					return;
				try
				{
					IDE.openEditorOnFileStore(window.getActivePage(), EFS.getLocalFileSystem().getStore(new Path(osPath)));
				}
				catch (PartInitException e)
				{
					ETTalonUIPlugin.getDefault().getLog().log(e.getStatus());
				}
			}
		});
	}
}
