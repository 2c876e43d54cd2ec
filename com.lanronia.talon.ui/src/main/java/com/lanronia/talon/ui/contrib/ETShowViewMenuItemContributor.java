package com.lanronia.talon.ui.contrib;

import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.ShowViewMenu;

/**
 * Show View menu contributor.
 * 
 * @see ShowViewMenu
 */
public class ETShowViewMenuItemContributor extends ShowViewMenu
{
    
    /**
     * Constructor
     * @param window The window
     * @param id The ID.
     */
    public ETShowViewMenuItemContributor(IWorkbenchWindow window, String id)
    {
        super(window, id);
    }

    /**
     * Default constructor. Uses the active window.
     */
    public ETShowViewMenuItemContributor()
    {
        super(ETWorkbenchUtil.getActiveWorkbenchWindow(), null);
    }
}
