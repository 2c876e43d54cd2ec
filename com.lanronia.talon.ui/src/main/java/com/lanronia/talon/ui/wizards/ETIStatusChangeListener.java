package com.lanronia.talon.ui.wizards;

import org.eclipse.core.runtime.IStatus;

public interface ETIStatusChangeListener
{

	/**
	 * @param status
	 *            a status object to be used to represent the state.
	 */

	void statusChanged(IStatus status);
}
