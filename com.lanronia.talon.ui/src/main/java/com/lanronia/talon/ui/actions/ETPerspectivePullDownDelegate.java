/*
 * Builds the perspective drop-down for a toolbar button: pressing the button resets the current
 * perspective, and the menu offers reset, a perspective shortlist submenu and the workbench's
 * edit, save, close and close-all perspective actions. Every workbench action created for the menu
 * is disposed through dispose listeners on that menu, so replacing or disposing the menu releases
 * them too. The window cached by init is used by run and getMenu, so init has to come first.
 */
package com.lanronia.talon.ui.actions;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.apache.commons.logging.Log;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;

public class ETPerspectivePullDownDelegate implements
		IWorkbenchWindowPulldownDelegate
{
    protected static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETPerspectivePullDownDelegate.class);
	private IWorkbenchWindow window;
	/**
	 * Menu from the latest getMenu call, kept so the next call and dispose can release it.
	 */
	private Menu menu;
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
		this.window = window;
	}

	public void run(IAction action)
	{
		// A fresh action is created on each press and disposed right after running, so none stays
		// tied to the window.
		ActionFactory.IWorkbenchAction resetPerspective = ActionFactory.RESET_PERSPECTIVE
				.create(window);
		resetPerspective.run();
		resetPerspective.dispose();

	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	public Menu getMenu(Control parent)
	{
		// the menu of the last drop-down goes with its actions
		if (menu != null)
			menu.dispose();
		menu = new Menu(parent);

		ActionFactory.IWorkbenchAction resetAction = ActionFactory.RESET_PERSPECTIVE
				.create(window);
		resetAction.setText(ETMessages.RestoreDefaultLayout);
		Image image = ETIconManager
				.getSharedCachedImage(ETSharedImageEnum.RESET_LAYOUT);
		resetAction.setImageDescriptor(ImageDescriptor.createFromImage(image));

		// Index 0 puts the reset item first; the later -1 indices append in call order after the
		// submenu.
		addItemToMenu(menu, resetAction, 0);

		MenuManager openPerspectiveMenu = new MenuManager(
				ETMessages.OpenPerspective, "openPerspectiveMenu");
		IContributionItem perspectivesShortlist = ContributionItemFactory.PERSPECTIVES_SHORTLIST
				.create(window);
		openPerspectiveMenu.add(perspectivesShortlist);
		openPerspectiveMenu.fill(menu, -1);
		// Disposing the menu also disposes the submenu manager built here.
		menu.addDisposeListener(e -> openPerspectiveMenu.dispose());

		addItemToMenu(menu, ActionFactory.EDIT_ACTION_SETS.create(window), -1);
		addItemToMenu(menu, ActionFactory.SAVE_PERSPECTIVE.create(window), -1);
		addItemToMenu(menu, ActionFactory.CLOSE_PERSPECTIVE.create(window), -1);
		addItemToMenu(menu, ActionFactory.CLOSE_ALL_PERSPECTIVES.create(window),
				-1);
		return menu;
	}

	private void addItemToMenu(Menu menu, ActionFactory.IWorkbenchAction action, int index)
	{
		ActionContributionItem item = new ActionContributionItem(action);
		item.fill(menu, index);
		// Ties the action's lifetime to the menu: when the next getMenu call or dispose disposes
		// this menu, the action is disposed with it.
		menu.addDisposeListener(e -> action.dispose());
	}

	public void dispose()
	{
		if (menu != null)
			menu.dispose();
	}

}
