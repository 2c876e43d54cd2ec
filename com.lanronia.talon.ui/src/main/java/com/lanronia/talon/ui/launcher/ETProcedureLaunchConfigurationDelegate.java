/*
 * Runs a stored-procedure launch against the datasource selected in the inherited fields. If the
 * datasource's content provider is not connected, it shows an error dialog on the UI thread and
 * removes the launch. Otherwise it builds a procedure execution event from the object identifier,
 * parameter collection, datasource ID and launch configuration. It then runs that event either on
 * the active editor or in a SQL editor opened or reused on the UI thread. In the editor case a
 * callback calls imFinished when the request ends, fails or is cancelled.
 */
package com.lanronia.talon.ui.launcher;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETRequestCallbackEvent;
import com.lanronia.talon.core.thunderbolt.sqlengine.ETRequestCallbackEventEnum;
import com.lanronia.talon.core.thunderbolt.sqlengine.IETRequestCallbackEventListener;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.support.ETResourceManager;
import com.lanronia.talon.ui.support.SQLEditorManager;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Simple procedure execution run launcher
 *
 *
 */

public class ETProcedureLaunchConfigurationDelegate extends ETBaseProcedureLaunchConfigurationDelegate
{
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETProcedureLaunchConfigurationDelegate.class);
	
	/* (non-Javadoc)
     * @see com.lanronia.talon.ui.launcher.ETBaseLaunchConfigurationDelegate#launchConfiguration(java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
     */
    protected void launchConfiguration(String mode, ILaunch launch, IProgressMonitor monitor)
    {
    	IETContentProvider dbContentProvider = ETConfigurationManager.getContentProviderforDatasource(datasourceID);
		
		if (!dbContentProvider.isConnected())
		{
			// SWT widgets may only be touched on the display thread, so the dialog is queued with
			// asyncExec and the launch delegate does not wait for it.
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					MessageDialog.openError(Display.getDefault().getActiveShell(), ETMessages.etProcedureLaunchConfigurationDelegate4, ETMessages.etProcedureLaunchConfigurationDelegate5);
				}
			});
			// Removing the launch keeps the launch manager from listing a launch that never ran
			// anything.
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
			
		} else {
	        // Invoke a SQL execution handler
	    	final ETSQLProcedureExecutionEvent event = new ETSQLProcedureExecutionEvent(objectIdentifier, 
	                getParameterCollection(), false, datasourceID, "run", launchConfiguration);

	        monitor.worked(30);
	        boolean rerunRoutine = false;   
	    	try {
				// Defaults to false when the attribute is absent; if reading fails, the value
				// stays false and a new editor is used.
				rerunRoutine = launchConfiguration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.RERUNROUTINE", false);
			} catch (CoreException ce) {
				log.error(ce,ce);
			}
	    	
	    	// This path registers no callback, so imFinished is not called from here.
	    	if (rerunRoutine)
	    	{
	    		// Reuse the previous editor and execute the sql
	    		ETResourceManager.executeOnActiveEditor(null, event);
	    	}	
	    	else
	    	{
	    		// The user has asked to open another SQL Editor and execute the sql
	    		Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
			            SQLEditorManager.createOrReuseSQLEditor(null, null, null, event, new IETRequestCallbackEventListener()
						{
							// Only the end, error and cancel event types count as completion;
							// every other callback type is ignored.
							public void receiveRequestCallback(ETRequestCallbackEvent event)
							{
								// Request end, error and cancel mark the execution as finished
								if (event.type.getValue() == ETRequestCallbackEventEnum.REQUEST_END.getValue() ||
									event.type.getValue() == ETRequestCallbackEventEnum.ERROR.getValue() ||
									event.type.getValue() == ETRequestCallbackEventEnum.EXECUTE_CANCEL.getValue())
								{
									ETProcedureLaunchConfigurationDelegate.this.imFinished();
								}
							}
						}, true);
					}
				});	
	    	}
	    	
	        // Progress reaches 40 units in total and is reported right after the editor work is
	        // queued, not after the procedure finishes.
	        monitor.worked(10);
		}
    }

	/**
	 * Empty hook that subclasses override for cleanup once the callback reports the procedure
	 * finished.
	 */
	protected void imFinished()
	{
		// not required for normal operation.
		// Use for subclasses to do cleanups after the executed 
		// proc is done.
	}
}
