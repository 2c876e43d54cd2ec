/*
 * Provides a Show View toolbar button whose drop-down lists the workbench's view shortlist and
 * whose press runs the platform ShowViewHandler. The window from init is used by both getMenu and
 * run, so init must come first.
 */
package com.lanronia.talon.ui.actions;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.util.Collections;

import org.apache.commons.logging.Log;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.handlers.ShowViewHandler;

public class ETShowViewPullDownDelegate implements
		IWorkbenchWindowPulldownDelegate
{
    protected static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETShowViewPullDownDelegate.class);
	private IWorkbenchWindow window;
	private Menu returnMenu;

	public Menu getMenu(Control parent)
	{
		// the menu of the last drop-down goes
		if (returnMenu != null)
			returnMenu.dispose();
		// Each drop-down disposes the previous menu before building a new one, so only one menu is
		// alive at a time.
		returnMenu = new Menu(parent);
		
		IContributionItem showViewMenu = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
		// Index 0 puts the shortlist items at the top of the new menu.
		showViewMenu.fill(returnMenu,0);

		return returnMenu;
	}

	public void dispose()
	{
		if (returnMenu != null)
			returnMenu.dispose();
	}

	public void init(IWorkbenchWindow window)
	{
		this.window = window;

	}

	public void run(IAction action)
	{
		// The command comes from a new, empty CommandManager keyed by the action's definition id,
		// so it carries no definition, and the empty map passes the handler no parameters.
		CommandManager manager = new CommandManager();
		Command myCommand = manager.getCommand(action.getActionDefinitionId());
		
		IWorkbench wb = window.getWorkbench();
		IHandlerService service = null;
		if (wb != null)
		{
			Object serviceObject = wb.getAdapter(IHandlerService.class);
			if (serviceObject != null)
				service = (IHandlerService) serviceObject;
		} 
		// The application context is the handler service's current evaluation state when the
		// workbench provides the service, otherwise null; the handler looks up its context there.
		ExecutionEvent myEvent = new ExecutionEvent(myCommand,Collections.EMPTY_MAP,null,service != null ? service.getCurrentState() : null);
		
		try {
			new ShowViewHandler().execute(myEvent);
		} catch (ExecutionException e) 
		{
			// Execution failures are logged rather than rethrown, so the press simply ends.
			log.error(e,e);
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

}
