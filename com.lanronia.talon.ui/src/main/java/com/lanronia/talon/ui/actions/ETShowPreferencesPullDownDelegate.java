/*
 * Offers a preferences button whose press opens the full Preferences dialog and whose drop-down
 * lists shortcut groups that open the dialog on chosen pages. The menu is built once from the
 * shortcut descriptor and reused until disposed, and each item carries an OpenPreferencesListener
 * holding its default page and page list. On selection the listener widens that page list with the
 * pages under the default page in the workbench preference tree, then opens the dialog filtered to
 * those ids. A click does nothing until init has supplied a window.
 */
package com.lanronia.talon.ui.actions;

import com.lanronia.dbconnection.ui.ProductHelper;
import com.lanronia.talon.ui.preferences.ETPreferenceShortcutDescriptor;
import com.lanronia.talon.ui.preferences.IETPreferenceShortcut;
import com.lanronia.talon.ui.preferences.IETPreferenceShortcutDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * This class will invoke the Preferences page upon execution. This
 * implementation has a drop down menu allowing one to select and open the
 * preference dialog to a specific dialog of choice
 */
public class ETShowPreferencesPullDownDelegate extends Action implements IWorkbenchWindowPulldownDelegate2
{
	// The current workbench window
	private IWorkbenchWindow window = null;
	/**
	 * Shared by both getMenu overloads; built lazily and rebuilt only after it has been disposed.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		if (window != null)
		{
			// All arguments null: no parent shell, no preselected page and no page filter, so
			// every page is listed.
			PreferenceDialog dialog = PreferencesUtil
					.createPreferenceDialogOn(null, null, null, null);
			dialog.open();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
		if ((menu != null) && (!menu.isDisposed()))
		{
			menu.dispose();
		}
		menu = null;
		window = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control parent)
	{
		// Repeated calls return the same menu, so populateMenu runs once per menu instance.
		if ((menu == null) || (menu.isDisposed()))
		{
			menu = new Menu(parent);
			populateMenu();
		}
		return menu;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate2#getMenu(org.eclipse.swt.widgets.Menu)
	 */
	public Menu getMenu(Menu parent)
	{
		if ((menu == null) || (menu.isDisposed()))
		{
			menu = new Menu(parent);
			populateMenu();
		}
		return menu;
	}

	/*
	 * Populates the menu with its available preference items
	 */
	private void populateMenu()
	{
		IETPreferenceShortcutDescriptor descriptor = new ETPreferenceShortcutDescriptor();
		
		// Sorts the preference groups in alphabetical order
		Object[] sortedGroups = descriptor.getGroups().toArray();
		Arrays.sort(sortedGroups);
		
		if (sortedGroups != null)
		{
			for (Object group : sortedGroups)
			{
				List<IETPreferenceShortcut> shortcuts = descriptor
						.getShortcuts((String) group);
				// Each non-empty group is closed by a separator; null or empty groups add nothing
				// to the menu.
				if (shortcuts != null && !shortcuts.isEmpty())
				{
					for (IETPreferenceShortcut shortcut : shortcuts)
					{
						if (shortcut.isSeparator())
						{
							new MenuItem(menu, SWT.SEPARATOR);
						} else
						{
								// This shortcut is left out when the product check reports the SQL
								// query tuner product.
								if("Profile Repositories".equalsIgnoreCase(shortcut.getDisplayName())
										&& ProductHelper.isProductSQLQueryTuner())
									continue;
								
								addMenuItem(menu, shortcut.getDisplayName(), shortcut.getDefaultPreferencePageId(), shortcut.getPreferencePageIds());
						}
					}
					new MenuItem(menu, SWT.SEPARATOR);
				}
				
			}
		}

		// Fixed general entry starting from the workbench root page; getPagesFromCategory adds its
		// sub-pages when it is clicked.
		List<String> generalItem = new ArrayList<String>();
		generalItem.add("org.eclipse.ui.preferencePages.Workbench");
		
		addMenuItem(menu, ETMessages.ETShowPreferencesPullDownDelegate_1, generalItem.get(0), generalItem);
		new MenuItem(menu, SWT.SEPARATOR);
		// Null page and null list make this last item open the dialog unfiltered, the same as
		// pressing the button.
		addMenuItem(menu, ETMessages.ETShowPreferencesPullDownDelegate_0, null, null);
	}

	private void addMenuItem(Menu menu, String label, String defaultPageID, List<String> pages)
	{
		MenuItem item = new MenuItem(menu, SWT.NONE);
		item.setText(label);
		item
				.addSelectionListener(new OpenPreferencesListener(
						defaultPageID, pages));
	}

	/**
	 * Opens the Preferences dialog for one menu item; a null page list means the dialog is not
	 * filtered.
	 */
	private class OpenPreferencesListener implements SelectionListener
	{
		private List<String> preferencePageIds = null;
		private String defaultPage = null;

		public OpenPreferencesListener(String defaultPage, List<String> pages)
		{
			preferencePageIds = pages;
			this.defaultPage = defaultPage;
		}

		public void widgetDefaultSelected(SelectionEvent e)
		{
			// no-op
		}

		public void widgetSelected(SelectionEvent e)
		{
			if (window != null)
			{
				String[] pages = null;

				if (preferencePageIds != null)
				{
					PreferenceManager preferenceManager = window.getWorkbench()
							.getPreferenceManager();
					// Adds the default page and its descendants to preferencePageIds itself, so
					// the listener's own list grows; populateList skips ids already present.
					getPagesFromCategory(defaultPage, preferencePageIds,
							preferenceManager.getElements(PreferenceManager.POST_ORDER));
					pages = new String[preferencePageIds.size()];
					pages = preferencePageIds.toArray(pages);
				}
				PreferenceDialog dialog = PreferencesUtil
						.createPreferenceDialogOn(null, defaultPage, pages,
								null);
				dialog.open();
			}
		}
	}

	/**
	 * If the list is empty the category id is added first; then each node whose id equals the
	 * category has its subtree walked. Example: category A with children B and C and a list of [A]
	 * ends as [A, B, C].
	 */
	private void getPagesFromCategory(String category, List<String> pageIds, List<IPreferenceNode> nodes)
	{
		if(pageIds.size() == 0)
			pageIds.add(category);
		for(Object node : nodes)
		{		
			if(node instanceof IPreferenceNode)
			{
				IPreferenceNode prefNode = (IPreferenceNode) node;
				if(prefNode.getId().equals(category))
					populateList(pageIds, prefNode);
			}
		}
	}
	
	/**
	 * Depth-first: a node's id goes in before its sub-nodes' ids, and duplicates are skipped, so
	 * parents always precede their children.
	 */
	private void populateList(List<String> listOfChildren, IPreferenceNode node)
	{
		if(listOfChildren.contains(node.getId()) != true)
			listOfChildren.add(node.getId());
		
		for(IPreferenceNode subNode : node.getSubNodes())
		{
			populateList(listOfChildren, subNode);
		}
	}

}
