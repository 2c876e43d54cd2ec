package com.lanronia.talon.ui.actions.thunderbolt;

import org.eclipse.core.runtime.IStatus;

/**
 * Interface that allows a status message to be translated into a user feedback message String.
 * 
 * @see ETUserFeedbackListener 
 */
public interface IStatusMessageCallback
{
	/**
	 * Given a particular status, return an associated String to be used as user feedback.
	 * 
	 * @param status The status to be translated
	 * @return The string message to be used for user feedback dialogs.
	 */
	String getStatusMessage(IStatus status);
}
