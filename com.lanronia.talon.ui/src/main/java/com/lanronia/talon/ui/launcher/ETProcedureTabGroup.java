/*
 * Builds the tabs shown in the launch configuration dialog for procedure launches: a main tab
 * created with the current launch mode, followed by the platform's common tab. The index constants
 * give each tab's position in the array passed to setTabs.
 */
package com.lanronia.talon.ui.launcher;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class ETProcedureTabGroup extends AbstractLaunchConfigurationTabGroup {
	
	/**
	 * Main tab index
	 */
	public static final int TAB_MAIN_INDEX    = 0;
	/**
	 * Position of CommonTab in the array built by createTabs, so it must change if the tab order
	 * changes.
	 */
	public static final int TAB_COMMON_INDEX  = 1;
	
    /**
     * Constructor
     */
	public ETProcedureTabGroup() {
    }

	/* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, java.lang.String)
     */
    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
   		ILaunchConfigurationTab[] tabs=null;
   		
   		tabs = new ILaunchConfigurationTab[]{
   	                new ETProcedureMainTab(mode),
   	                new CommonTab(),
   	        };
    	setTabs(tabs);
    }
    
}
