/*
 * Drops the selected objects after the user confirms through a drop wizard. run does nothing when
 * the selection is empty. Otherwise it builds a blocking ETExecuteAction, wraps it in a confirm
 * decorator that holds the wizard, registers the job with the selection, and sets success and
 * error messages that depend on the count. closeAfterExecution and affectsParent both return true.
 */
package com.lanronia.talon.ui.actions.thunderbolt.generic;

import com.lanronia.talon.ui.actions.thunderbolt.ETConfirmDialogDecorator;
import com.lanronia.talon.ui.actions.thunderbolt.ETExecuteAction;
import com.lanronia.talon.ui.actions.thunderbolt.ETTBAction;
import com.lanronia.talon.ui.actions.thunderbolt.ETUserFeedbackListener;
import com.lanronia.talon.ui.util.ActionDecoratorBase;
import com.lanronia.talon.ui.wizards.dropwizard.ETDropWizard;

import java.text.MessageFormat;

/**
 * Action for Dropping selected objects.
 * 
 */
public class ETDropAction extends ETTBAction
{
	private ETExecuteAction 	executeAction;
	/**
	 * Defaults to true. run copies it into the wizard, so setFirstPageVisible only takes effect
	 * when called before run.
	 */
	private boolean				isFirstPageVisible = true;
	
	/**
	 * executes drop action on set of selected object roots.
	 */
	public void run()
	{
		if (!objectRoots.isEmpty())
		{	
			executeAction = new ETExecuteAction(tbAction, objectRoots);
			// The job's own error text always uses the singular pattern ETDropAction_1, formatted
			// with the object count.
			String errmsg = MessageFormat.format(ETMessages.ETDropAction_1,  new Object[] { new Integer(objectRoots.size()) });
			executeAction.getJob().setErrorMessage(errmsg);
			// Blocking on run is set here. ETDropTablespaceAction sets it to false instead.
			executeAction.setBlockOnRun(true);
					
			ActionDecoratorBase decoratorBase = new ActionDecoratorBase(executeAction);
			ETConfirmDialogDecorator confirmDecorator = new ETConfirmDialogDecorator(decoratorBase);
			ETDropWizard wiz = new ETDropWizard(getDBContentProvider().getUniqueIdentifier(), objectRoots, tbAction);
			wiz.setFirstPageVisible(isFirstPageVisible);
			confirmDecorator.setWizard(wiz);
			
			// Register the job listener with the action selection.
			actionSelection.registerJobListener(executeAction.getJob());
				
			ETUserFeedbackListener feedbackListener = new ETUserFeedbackListener(executeAction.getJob());
				
			// With 4 objects, the plural patterns ETDropAction_0s and ETDropAction_1s are
			// formatted with 4. With exactly one object, the fixed singular strings are used.
			if(objectRoots.size() > 1)
			{
				feedbackListener.setSuccessMessage(MessageFormat.format(ETMessages.ETDropAction_0s, new Object[] { new Integer(objectRoots.size()) }));
				feedbackListener.setErrorMessage(MessageFormat.format(ETMessages.ETDropAction_1s, new Object[] { new Integer(objectRoots.size()) }));
			}
			else
			{
				feedbackListener.setSuccessMessage(ETMessages.ETDropAction_0);
				feedbackListener.setErrorMessage(ETMessages.ETDropAction_1);
			}
			
			// Started only after the wizard, the job registration and the feedback messages are
			// all in place.
			confirmDecorator.run();
		}		
	}
	
	/**
	 * Setter for the isFirstPageVisible option for the wizard.
	 * @param isFirstPageVisible
	 */
	public void setFirstPageVisible(boolean isFirstPageVisible)
	{
		this.isFirstPageVisible = isFirstPageVisible;
	}
	
	/**
	 * @return - always true for drop actions.
	 */
	public boolean closeAfterExecution()
	{
		return true;
	}
	
	/**
	 * Drop actions affect the parent.
	 */
	public boolean affectsParent()
	{
		return true;
	}
}
