/*
 * Runs an alter statement on the selected objects once the user confirms it in an alter dialog.
 * run wraps an ETExecuteAction in a confirm decorator and prepares the dialog with the action and
 * the objects. It registers the job with the selection and attaches feedback messages. Starting
 * the decorator comes last.
 */
package com.lanronia.talon.ui.actions.thunderbolt.generic;

import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.thunderbolt.ETConfirmDialogDecorator;
import com.lanronia.talon.ui.actions.thunderbolt.ETExecuteAction;
import com.lanronia.talon.ui.actions.thunderbolt.ETTBAction;
import com.lanronia.talon.ui.actions.thunderbolt.ETUserFeedbackListener;
import com.lanronia.talon.ui.dialogs.ETAlterDialog;
import com.lanronia.talon.ui.util.ActionDecoratorBase;

import java.text.MessageFormat;

import org.eclipse.swt.widgets.Shell;

/**
 * Executes an Alter Statement for an object.
 * 
 * 
 */
public class ETAlterAction extends ETTBAction
{
	private ETExecuteAction	executeAction	= null;
	
	/**
	 * executes alter action on set of selected object roots.
	 */
	public void run()
	{
		executeAction = new ETExecuteAction(tbAction, objectRoots);
		// Unlike ETDropAction, the execute action here does not block on run.
		executeAction.setBlockOnRun(false);
				
		ActionDecoratorBase decoratorBase = new ActionDecoratorBase(executeAction);
		ETConfirmDialogDecorator confirmDecorator = new ETConfirmDialogDecorator(decoratorBase);		
		ETAlterDialog alterDialog = new ETAlterDialog(getShell());
		alterDialog.setETAction(tbAction);
		alterDialog.setObjectRoots(objectRoots);
		alterDialog.create();
		
		// The execute action's own description becomes the dialog message. The dialog has already
		// been created in the previous step.
		alterDialog.setMessage(executeAction.getDescription());
		confirmDecorator.setDialog(alterDialog);
		
		// The job is registered before confirmDecorator.run, so the selection is listening before
		// the job can start.
		actionSelection.registerJobListener(executeAction.getJob());

		ETUserFeedbackListener feedbackListener = new ETUserFeedbackListener(executeAction.getJob());

		feedbackListener.setSuccessMessage(ETMessages.ETAlterAction_0);		
		
		// With 3 objects, ETAlterAction_1 is formatted with 3. With one object, or none, the fixed
		// singular ETAlterAction_1s is used.
		if(objectRoots.size() > 1)
		{
			feedbackListener.setErrorMessage(MessageFormat.format(ETMessages.ETAlterAction_1, new Object[] { new Integer(objectRoots.size()) }));			
		}
		else
		{
			feedbackListener.setErrorMessage(ETMessages.ETAlterAction_1s);
		}
		
		// This runs only after the listener and its messages are set, so feedback is in place for
		// any job outcome.
		confirmDecorator.run();	
	}
	
	/**
	 * gets shell to display dialog.
	 * @return - Shell
	 */	
	private Shell getShell()
	{
		return ETWorkbenchUtil.getActiveWorkbenchShell();
	}

}
