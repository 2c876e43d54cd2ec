package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.facilities.actions.ActionValidationError;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.framework.ETActionImageMap;
import com.lanronia.talon.ui.icons.ETIconManager;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.internal.Workbench;

/**
 * <p>
 * Executes the specified <code>Action</code> on the specified object.
 * The specific mechanics of how the dbobject action is executed are
 * governed by the actual implementation classes.
 * </p>
 *
 */
public class ETExecuteAction extends Action {
	
	/**
	 * The logger for messages
	 */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), 
												 ETExecuteAction.class);

	/**
	 * Job used to execute the db object action.
	 */
	protected ETTBActionExecuteJob job = null;
    
    /**
     * The TBAction to be executed.
     */
    protected com.lanronia.dbobject.facilities.actions.Action tbAction = null;
    
    /**
     * The target database objects to which the TBAction will
     * be executed on.
     */
    protected Collection<ObjectRoot> objectRoots = null;
    
    protected boolean block;
    
    /**
     * <p>
     * Creates a new action.
     * </p>
     * 
     * @param aTBAction The TBAction to be executed.
     * @param aObjectSelected The target database objects to which 
     * the TBAction will be executed on.
     */
    public ETExecuteAction(com.lanronia.dbobject.facilities.actions.Action aTBAction,
            Collection<ObjectRoot> aObjectSelected) {
        Assert.isNotNull(aTBAction);
        Assert.isNotNull(aObjectSelected);
        Assert.isTrue(aObjectSelected.isEmpty() == false,
                "One or more objects must be specified"); //$NON-NLS-1$
        tbAction = aTBAction;
        objectRoots = aObjectSelected;
        setText(tbAction.getDisplay());        
        String imageID = ETActionImageMap.getInstance().getImageID(tbAction.getName());
        if (imageID != null)
        	setImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(imageID));        
        setDescription(MessageFormat.format(tbAction.getConfirmationMessage(),
        									new Integer(aObjectSelected.size())));
        job = new ETTBActionExecuteJob(tbAction, objectRoots);
        job.setName(tbAction.getDisplay());
        block = false;
    }
    
    /**
     * Execution of this action will, by default, be transacted
     * outside the current thread.  Pass in true to this method
     * to force the current model thread to be blocked during
     * the execution of this action.  The default is false.
     * @param shouldBlock <code>true</code> to block the current UI thread,
     * otherwise <code>false</code>.
     */
    public void setBlockOnRun(boolean shouldBlock) {
        block = shouldBlock;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        final IRunnableWithProgress runnable = new IRunnableWithProgress() {
			/**
			 * <p>
			 * Validates the TBAction and, if valid, schedules the job that
			 * executes it on the specified db objects.
			 * </p>
			 * 
			 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				monitor.beginTask(job.getName(), IProgressMonitor.UNKNOWN);
				// Validate the execution of the action
				ActionValidationError validateError = 
					tbAction.validate(objectRoots);
				if (validateError == null) {
					job.schedule();
					if (block) {
						try {
							job.join();
						}
						catch (InterruptedException e) {
						    // if we get interrupted we've done all we can.
						}
					}
				}
				monitor.done();
			}
        };
        try {
			Workbench.getInstance().getProgressService().
					run(true, false, runnable);
        }
        catch (InvocationTargetException e) {
        	Throwable ex = e.getCause() != null ? e.getCause() : e;
        	log.error(ex, ex); // log the exception with stack trace as error.
        	
        	ErrorDialog.openError(null, 
        		                  ETMessages.ETExecuteAction_0,
        		                  ETMessages.ETExecuteAction_1,
        		                  new Status(IStatus.ERROR, 
        		                		     ETTalonUIPlugin.getPluginID(), 
        		                		     0, 
        		                		     ex.getLocalizedMessage(), 
        		                		     ex));
        }
        catch (InterruptedException e) {
            //occurs when the user cancels this action, so we ignore.
        }
    }

    /**
     * Returns the job object that actually executes the action.
     * @return the job to excecute db actions.
     */
    public ETTBActionExecuteJob getJob() {
        return job;
    }
}
