package com.lanronia.talon.ui.views;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;

/**
 * The Datasource Explorer as the core reaches it (extension point com.lanronia.talon.core.datasourceExplorer): passes
 * the updates to the open explorer views.
 */
public class ETDatasourceExplorerContrib implements IETDatasourceExplorerContrib
{
	/**
	 * Refreshes the datasource's node in the open explorers, on the UI thread; may be called from any thread.
	 */
	public void updateNode(final String datasourceID)
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
				{
					for (IWorkbenchPage page : window.getPages())
					{
						IViewPart view = page.findView(ETDatasourceExplorerView.ID);
						if (view instanceof ETDatasourceExplorerView)
							((ETDatasourceExplorerView) view).updateNode(datasourceID);
					}
				}
			}
		});
	}
}
