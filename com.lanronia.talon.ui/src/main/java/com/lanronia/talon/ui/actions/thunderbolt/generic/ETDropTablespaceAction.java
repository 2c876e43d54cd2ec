/*
 * Drops tablespaces through the drop wizard, using a first page built from the server version.
 * When the drop fails with errors containing DEPENDENCY_ERROR_CODE, it opens a dialog listing the
 * affected tablespaces populated with their dependencies. run wires the execute action, the wizard
 * and the job registration, and adds a feedback listener whose error display first tries
 * createDependencyDialog. That method calls setStatusMessage, which logs every error as a child of
 * a MultiStatus, matches errors to objects through their preview statements, and stores
 * statusMessage and hasDependencies. getStatusMessage, registered as the status callback, returns
 * the stored text for failures and clears hasDependencies.
 */
package com.lanronia.talon.ui.actions.thunderbolt.generic;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.facilities.objectpopulation.ObjectNotFoundRuntimeException;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.Translator;
import com.lanronia.talon.core.thunderbolt.IActionResultStatus;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.thunderbolt.ETConfirmDialogDecorator;
import com.lanronia.talon.ui.actions.thunderbolt.ETExecuteAction;
import com.lanronia.talon.ui.actions.thunderbolt.ETUserFeedbackListener;
import com.lanronia.talon.ui.actions.thunderbolt.IStatusMessageCallback;
import com.lanronia.talon.ui.dialogs.ETDropTablespaceDependencyDialog;
import com.lanronia.talon.ui.util.ActionDecoratorBase;
import com.lanronia.talon.ui.wizards.Messages;
import com.lanronia.talon.ui.wizards.dropwizard.ETDropWizard;
import com.lanronia.talon.ui.wizards.dropwizard.ETOracleDropWizardPage1;
import com.ibm.icu.text.MessageFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.eclipse.core.internal.runtime.RuntimeLog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * ETDropTablespaceAction
 * 
 */
public class ETDropTablespaceAction extends ETDropAction
                                    implements IStatusMessageCallback
{
	/**
	 * Searched for as a plain substring inside each error message.
	 */
	private static final String DEPENDENCY_ERROR_CODE = "ORA-23515"; //$NON-NLS-1$
	private Log	log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETDropTablespaceAction.class);
	private ETExecuteAction 	executeAction = null;
	
	/**
	 * hasDependencies, dependencyObjectRoots and statusMessage are written by setStatusMessage.
	 * They are read by createDependencyDialog and by the dialog runnable it schedules.
	 */
	private boolean hasDependencies = false;
	private List<ObjectRoot> dependencyObjectRoots;
	private String statusMessage;
	
	/**
	 * Executes drop tablespace action on set of selected object roots.
	 */
	public void run()
	{	
		executeAction = new ETExecuteAction(tbAction, objectRoots);
		// The job-level error text uses the same singular pattern as ETDropAction.
		String errmsg = MessageFormat.format(ETMessages.ETDropAction_1,  new Object[] { new Integer(objectRoots.size()) });
		executeAction.getJob().setErrorMessage(errmsg);
		// Unlike the base drop action, this one does not block on run.
		executeAction.setBlockOnRun(false);
		
		ActionDecoratorBase decoratorBase = new ActionDecoratorBase(executeAction);
		ETConfirmDialogDecorator confirmDecorator = new ETConfirmDialogDecorator(decoratorBase);
		ETDropWizard wiz = new ETDropWizard(getDBContentProvider().getUniqueIdentifier(), objectRoots, tbAction);
		// The first page takes the native datasource's server version and the selected objects.
		ETOracleDropWizardPage1 page1 = new ETOracleDropWizardPage1(Messages.ETDropWizard_0, getDBContentProvider().getNativeDatasource().getServerVersion(), objectRoots);
		wiz.setPage1(page1);
		confirmDecorator.setWizard(wiz);		
		
		// Register the job listener with the action selection.
		actionSelection.registerJobListener(executeAction.getJob());
		
		// This anonymous listener changes only how errors are displayed. Success handling is left
		// to ETUserFeedbackListener.
		ETUserFeedbackListener feedbackListener = new ETUserFeedbackListener(executeAction.getJob()) 
		{
			protected void displayErrorMessage(IActionResultStatus status)
			{
				// callBack is the object passed to setStatusMessageCallback below, which is this
				// action, so the cast holds once that call has run. The normal error display is
				// used only when no dependency error was found.
				if (!createDependencyDialog((ETDropTablespaceAction)callBack, status))
				{
					super.displayErrorMessage(status);
				}
			}
		};
		
		feedbackListener.setStatusMessageCallback(this);

		confirmDecorator.run();
	}	
	
	/**
	 * Opens the dependency dialog if the drop failed because of dependencies.
	 * 
	 * @return true if the dialog was shown
	 */
	private boolean createDependencyDialog(final ETDropTablespaceAction action, IStatus status) 
	{
		// This fills hasDependencies, dependencyObjectRoots and statusMessage before they are read
		// below.
		action.setStatusMessage(status);
		
		if (action.hasDependencies)
		{	
			// asyncExec queues the dialog on the UI thread and returns at once. The runnable reads
			// dependencyObjectRoots and statusMessage when it runs, not when it is queued.
			Display.getDefault().asyncExec( 
				new Runnable()
				{
					public void run()
					{
						ETDropTablespaceDependencyDialog dialog = 
							new ETDropTablespaceDependencyDialog(
									action.getShell(),
									action.dependencyObjectRoots,
									action.getDBContentProvider(),
									action.statusMessage);
						dialog.open();
					}
				});
		}
		
		// True means a dialog was queued, which tells the caller to skip the standard error
		// display.
		return action.hasDependencies;
	}

	/**
	 * Gets shell to display dialog.
	 * 
	 * @return - Shell
	 */	
	private Shell getShell()
	{
		return ETWorkbenchUtil.getActiveWorkbenchShell();
	}
	
	/**
	 * Logs the errors of the status, collects objects that failed because of
	 * dependencies and builds the error message.
	 * 
	 * @param status
	 */
	private void setStatusMessage(IStatus status)
	{
		// The cast requires the status to implement IActionResultStatus. When there is no action
		// result, nothing changes and the fields keep their earlier values.
		IActionResultStatus actionResultStatus = ((IActionResultStatus)status);
		if (actionResultStatus.hasActionResult())
		{
			ActionResult res = ((IActionResultStatus)status).getActionResult();
			// Here the failure count is passed as a number. getErrorMessage passes it as a string.
			String message = MessageFormat.format(ETMessages.ETDropAction_4,
		                                          new Object[] {numFailed(res)});
			MultiStatus multiStatus =
				new MultiStatus(status.getPlugin(),
		                        status.getCode(),
		                        message,
		                        status.getException());

			// A fresh list on each call, so only the objects matched for this status are shown.
			dependencyObjectRoots = new ArrayList<ObjectRoot>();
			Iterator errorIter = res.getErrors().iterator();
				
			while (errorIter.hasNext())
			{
				String error = (String)errorIter.next();
				if (error.indexOf(DEPENDENCY_ERROR_CODE) > -1)
				{
					List<ObjectRoot> previewCol = new ArrayList<ObjectRoot>();
					// This is the only place hasDependencies becomes true. getStatusMessage sets
					// it back to false.
					hasDependencies = true;
					Iterator iter = objectRoots.iterator();
					while (iter.hasNext())
					{
						ObjectRoot element = (ObjectRoot) iter.next();
						// The list is reused and holds exactly one object each time, so preview
						// returns only that object's statement.
						previewCol.clear();
						previewCol.add(element);
						String statement = tbAction.preview(previewCol);
						// Newlines and slashes are stripped so the statement can match the text
						// inside the error. For example, a preview "A\n/" becomes "A".
						statement = statement.replaceAll("\\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
						statement = statement.replaceAll("/", ""); //$NON-NLS-1$ //$NON-NLS-2$
						// An object counts as dependent when its cleaned statement appears in a
						// message containing the dependency code.
						if (error.indexOf(statement) > -1)
						{
							// The result can be null when population fails to find the object, and
							// that null is still added to the list.
							dependencyObjectRoots.add(
									getObjectRootWithDependencies(element.getObjectIdentifier()));
						}
					}
				}
				
				// Every error becomes an ERROR child of the MultiStatus, dependency error or not.
				Status errorStatus =
					new Status(IStatus.ERROR,
		                       status.getPlugin(),
		                       status.getCode(),
		                       error,
		                       status.getException()
		                      );	

				multiStatus.add(errorStatus);
			}
			
			// Stored for getStatusMessage to return on ACTION_FAIL, and for the dependency dialog
			// to show.
			statusMessage = getErrorMessage(res);
			
			// The whole MultiStatus is written to the runtime log in one entry, error children
			// included.
			RuntimeLog.log(multiStatus);
		}
	}
	
	/**
	 * gets log message for the status returned from a job.
	 * @param status
	 * @return - status message
	 */
	public String getStatusMessage(IStatus status)
	{
		// Cleared on every call, whatever the status code turns out to be.
		hasDependencies = false;
		// OK and ACTION_SUCCESS give the success text. ACTION_FAIL gives the stored text, which is
		// null if setStatusMessage never ran with an action result. Any other code gives null.
		switch (status.getCode())
		{
		case IStatus.OK:
		case IActionResultStatus.ACTION_SUCCESS:
			return getSuccessMessage();	
		case IActionResultStatus.ACTION_FAIL:
			return statusMessage;

		}
		
		return null;
	}
	
	private String getErrorMessage(ActionResult result)
	{
		return MessageFormat.format(ETMessages.ETDropAction_1, new Object[] { Integer.toString(numFailed(result))});
	}
	
	/**
	 * gets the drop success message.
	 */
	private String getSuccessMessage()
	{
		return ETMessages.ETDropAction_2;
	}

	/**
	 * @param result
	 * @return number of errors in the result, 0 if there are none
	 */
	private int numFailed(ActionResult result)
	{
		// Nothing is ever added to objectSet, so when getErrors() is null the method returns 0.
		Set objectSet = new HashSet();
		
		if (result.getErrors() != null)
		{
			// This counts error messages, not distinct objects, so two errors for one tablespace
			// count as 2.
			return result.getErrors().size();
		}
		return objectSet.size();
	}

	/**
	 * Populates the object with its dependencies.
	 * 
	 * @param objectIdentifier
	 * @return the populated object, or null if it was not found
	 */
	private ObjectRoot getObjectRootWithDependencies(ObjectIdentifier objectIdentifier)
	{
        // The translator is chosen by the native datasource's server type and version, plus the
        // object's own type.
        Translator translator = FactoryTranslator.create(
        		getDBContentProvider().getNativeDatasource().getServerType(),
        		getDBContentProvider().getNativeDatasource().getServerVersion(),
        		objectIdentifier.getType_());
        translator.clearAllRequestedProperties();
		
		ObjectRoot root = null;
		try
		{
			// Only the DEPENDENCIES population is asked for, with the translator's requested
			// properties cleared just before.
			root = PopulationUtility.populateObject(
					getDBContentProvider().getNativeDatasource(),
					translator,
					EnumPopulationType.DEPENDENCIES,
					objectIdentifier
					);
		}
		catch (ObjectNotFoundRuntimeException onfrte)
		{
			// A missing object is logged and not rethrown, so the caller receives null.
			log.error(onfrte, onfrte);
		}
		
		return root;
	}


}
