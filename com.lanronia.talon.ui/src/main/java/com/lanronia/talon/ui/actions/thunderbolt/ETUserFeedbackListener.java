package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.talon.core.thunderbolt.IActionResultStatus;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Job change listener that will pop up a message dialog based on the result of a job. An error dialog shows what a
 * composite content procedure fills below the message, when one is set.
 */
public class ETUserFeedbackListener extends ETActionResultJobChangeListener implements ICompositeContentConsumer
{
	protected static final String DIALOG_TITLE = ETMessages.ETUserFeedbackDecorator_0;
	protected static final String DEFAULT_SUCCESS_MESSAGE = ETMessages.ETUserFeedbackDecorator_1;
	protected static final String DEFAULT_ERROR_MESSAGE = ETMessages.ETUserFeedbackDecorator_2;

	protected String successMessage;
	protected String errorMessage;
	protected IStatusMessageCallback callBack;
	protected ICompositeContentProcedure compositeContent;
	
	/**
	 * Creates the listener for the given job
	 */
	public ETUserFeedbackListener(Job job)
	{
		super(job);
	}

	/**
	 * Sets the message to be displayed when the action completes successfully.
	 * 
	 * @param msg The message to be displayed.
	 */
	public void setSuccessMessage(String msg)
	{
		this.successMessage = msg;
	}

	/**
	 * Sets the message to be displayed when the action fails.
	 * 
	 * @param msg The message to be displayed.
	 */
	public void setErrorMessage(String msg)
	{
		this.errorMessage = msg;
	}

	/**
	 * Sets an opportunity to turn a status object into a user feedback string.  This hook takes
	 * priority over success/error messages that were defined.
	 */
	public void setStatusMessageCallback(IStatusMessageCallback callBackClass)
	{
		this.callBack = callBackClass;
	}
	
	/**
	 * Sets what fills the error dialog below the message, when the failed action has a result (e.g. a table of its
	 * errors).
	 */
	public void setCompositeContentProvider(ICompositeContentProcedure contentProvider)
	{
		this.compositeContent = contentProvider;
	}

	/**
	 * Called when a job finished successfully.
	 */
	protected void handleActionSuccess(IActionResultStatus status)
	{
		displaySuccessMessage(status);
	}

	/**
	 * Called when a job finished with some sort of failure.  There might not be an exception associated
	 * with this failure.
	 */
	protected void handleActionFail(IActionResultStatus status)
	{
		displayErrorMessage(status);
	}

	/**
	 * Called Default OK case, presumably nothing went wrong.
	 */
	protected void handleOK(IActionResultStatus status)
	{
		displaySuccessMessage(status);
	}
	
	/**
	 * Called Default ERROR case, something went wrong.  There is presumably an exception associated with this event.
	 */
	protected void handleError(IActionResultStatus status)
	{
		displayErrorMessage(this.errorMessage);
	}
	
	/** 
	 * Displays the success message to the user
	 */
	protected void displaySuccessMessage(final IActionResultStatus status)
	{
		Display.getDefault().asyncExec(new Runnable(){
			public void run()
			{
				String message = successMessage;
				if (callBack != null)
					message = callBack.getStatusMessage(status);
				if (message == null)
					message = DEFAULT_SUCCESS_MESSAGE;
				MessageDialog.openInformation(ETWorkbenchUtil.getActiveWorkbenchShell(), DIALOG_TITLE, message);
			}
		});
	}

	/** 
	 * Displays the error message to the user
	 */
	protected void displayErrorMessage(final IActionResultStatus status)
	{
		Display.getDefault().asyncExec(new Runnable(){
			public void run()
			{
				String message = errorMessage;
				if (callBack != null)
					message = callBack.getStatusMessage(status);
				if (message == null)
					message = DEFAULT_ERROR_MESSAGE;
				if (compositeContent != null && status.hasActionResult())
				{
					new MessageDialog(ETWorkbenchUtil.getActiveWorkbenchShell(), DIALOG_TITLE, null, message, MessageDialog.ERROR, 0,
							IDialogConstants.OK_LABEL)
					{
						protected Control createCustomArea(Composite parent)
						{
							return compositeContent.createCompositeContent(parent, status);
						}

						protected boolean isResizable()
						{
							return true;
						}
					}.open();
					return;
				}

				// create an error status that is some hybrid of the error message provided and the error we received
				IStatus errorStatus = status;
				if (status.getSeverity() != IStatus.ERROR && status.getActionResult() != null
						&& !status.getActionResult().getErrors().isEmpty())
				{
					// the details are the action's error texts: what failed, and what was done before
					MultiStatus details = new MultiStatus(status.getPlugin(), status.getCode(), message, null);
					for (Object error : status.getActionResult().getErrors())
						details.add(new Status(IStatus.ERROR, status.getPlugin(), status.getCode(), (String) error, null));
					errorStatus = details;
				}
				else if (status.getSeverity() != IStatus.ERROR)
				{
					errorStatus = new Status(IStatus.ERROR, status.getPlugin(), status.getCode(), message, 
						status.getActionResult() != null ? 
								status.getActionResult().getNextException() :
								status.getException());
				}

				ErrorDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(), DIALOG_TITLE, null, errorStatus);
			}
		});
	}

	/*
	 * displays an error message to the user from something that doesn't have a really good status
	 */
	protected void displayErrorMessage(final String message)
	{
		Display.getDefault().asyncExec(new Runnable(){
			public void run()
			{
				String errMsg = message;
				if (errMsg == null)
					errMsg = DEFAULT_ERROR_MESSAGE;
				MessageDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(), DIALOG_TITLE, errMsg);
			}
		});
	}
	
	/** 
	 * Displays the success message to the user from a string that is not a status object
	 */
	protected void displaySuccessMessage(final String message)
	{
		Display.getDefault().asyncExec(new Runnable(){
			public void run()
			{
				String successMsg = message;
				if (successMsg == null)
					successMsg = DEFAULT_SUCCESS_MESSAGE;
				MessageDialog.openInformation(ETWorkbenchUtil.getActiveWorkbenchShell(), DIALOG_TITLE, successMsg);
			}
		});
	}

}
