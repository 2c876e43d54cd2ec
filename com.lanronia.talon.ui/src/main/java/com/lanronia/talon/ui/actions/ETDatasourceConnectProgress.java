/*
 * Connects the command's content provider according to three boolean properties, either directly
 * on the calling thread or inside a background Job. An optional yes/no question with a toggle can
 * come first; its answer and toggle state are kept in fields that callers read through the
 * getters. When blocking is requested, the workbench progress service runs a runnable that
 * schedules the job and joins it, so execute returns only after the connection attempt has ended.
 */
package com.lanronia.talon.ui.actions;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * Connects to a datasource, optionally asking the user first and showing
 * the progress of the connection.
 */
public class ETDatasourceConnectProgress extends ETDatasourceConnect {

	protected static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETDatasourceConnectProgress.class);
	/**
	 * Becomes true when the user declines the prompt, when cancel is called, or when the job
	 * finishes without a live connection.
	 */
	private boolean isCanceled = false;
	/**
	 * Last state of the prompt's toggle; it seeds the checkbox the next time the prompt is shown
	 * and is stored whether the user answers yes or no.
	 */
	private boolean toggleState = false;
	
	/**
	 * default constructor
	 */
	public ETDatasourceConnectProgress() {
	}

	public void execute() {
		/* we have to make sure that we have a descriptor */
		if (getProvider() == null)
		{
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(Display.getDefault().getActiveShell(),
							ETMessages.ETDatasourceConnectProgress_5, ETMessages.ETDatasourceConnectProgress_6);
		        }
			});
		}
		else 
		{
			// Boolean.valueOf yields false for a missing property, so an unset key counts as off.
			boolean promptUser = Boolean.valueOf(getProperties().getProperty("promt.user.on.connect")); //$NON-NLS-1$
			boolean blockOnConnect = Boolean.valueOf(getProperties().getProperty("block.on.connect")); //$NON-NLS-1$
			boolean autoConnect = Boolean.valueOf(getProperties().getProperty("auto.connect")); //$NON-NLS-1$
			// With all three flags off there is no prompt, no job and no progress UI; the
			// connection runs synchronously on the caller's thread.
			if(!promptUser && !blockOnConnect && !autoConnect)
			{
				connectToProvider();
				return;
			}
			// autoConnect takes precedence over promptUser: the question is asked only when auto
			// connect is off.
			if(!autoConnect && promptUser)
			{
				MessageDialogWithToggle askUserDialog = MessageDialogWithToggle.openYesNoQuestion(
						null,
						ETMessages.ETDatasourceConnectProgress_2,
						ETMessages.ETDatasourceConnectProgress_3,
						ETMessages.ETDatasourceConnectProgress_1,toggleState,null,null);
				// Any answer other than Yes, including closing the dialog, cancels and returns
				// before a job is created.
				if(askUserDialog.getReturnCode() != IDialogConstants.YES_ID)
				{
					setCanceled(true);
					toggleState = askUserDialog.getToggleState();
					return;
				}
				else 
					toggleState = askUserDialog.getToggleState();
			}

			final String jobName = MessageFormat.format(ETMessages.ETDatasourceConnectProgress_4, getProvider().getAlias(),
					getProvider().getDatasource().getUsername());
			final Job customJob = new Job(jobName) {
				protected IStatus run(IProgressMonitor monitor) 
				{
					monitor.beginTask(jobName, IProgressMonitor.UNKNOWN);
					connectToProvider();
					monitor.done();
					// The job always reports OK; a failed connection is signalled only through the
					// canceled flag, because connectToProvider shows its own error dialog.
					if(!getProvider().isConnected())
						setCanceled(true);
					return Status.OK_STATUS;	
				}
			};
			// A user job is presented to the user as a foreground operation when the connect was
			// prompted or automatic.
			if(promptUser || autoConnect)
				customJob.setUser(true);
			
			if(!blockOnConnect)
			{
				customJob.schedule();					
			}
			else
			{
				IRunnableWithProgress runnable = new IRunnableWithProgress() 
				{
					public void run(IProgressMonitor monitor) 
					{	
						monitor.beginTask(jobName, IProgressMonitor.UNKNOWN);
						customJob.schedule();
						try {
							customJob.join();
						} catch (InterruptedException e) {
							log.error(e,e);
						}
					}
				};
				try
				{
					// fork is true so the runnable leaves the UI thread, and cancelable is false;
					// because the runnable joins the job, this call returns only once the
					// connection attempt is over.
					ETWorkbenchUtil.getActiveWorkbenchWindow().getWorkbench().getProgressService().run(true, false, runnable);
				} 
				catch (InvocationTargetException e) 
				{
					log.error(e,e);
				} 
				catch (InterruptedException e) 
				{
					log.error(e,e);
				}	
			}
		}	
	}

	public void cancel() 
	{
		setCanceled(true);
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	public boolean isToggleState() {
		return toggleState;
	}

	public void setToggleState(boolean toggleState) {
		this.toggleState = toggleState;
	}
}
