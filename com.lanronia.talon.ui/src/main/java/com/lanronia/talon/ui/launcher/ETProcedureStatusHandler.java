package com.lanronia.talon.ui.launcher;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;

/**
 * Status handler for routine errors.  Activates the main tab for the selected launch configuration.  
 *
 */
public class ETProcedureStatusHandler implements IStatusHandler {

	public Object handleStatus(IStatus status, Object source) {
		// The source is cast without a check, so this handler only works when it is given the
		// launch configuration dialog as its source.
		ILaunchConfigurationDialog dialog = (ILaunchConfigurationDialog) source;
		dialog.setActiveTab(ETProcedureTabGroup.TAB_MAIN_INDEX);
		return null;
	}

}
