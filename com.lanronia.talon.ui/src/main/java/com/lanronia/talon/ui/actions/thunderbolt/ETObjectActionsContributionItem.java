/*
 * Builds the context-menu items dynamically each time the menu is shown. getContributionItems
 * takes the selection from the menu's evaluation state and falls back to the window's selection
 * service. It passes that selection, with the active part's selection provider, to createItems.
 * createItems accepts only a uniform selection and maps each dbobject action of the server and
 * type to a UI class name. It then creates that class reflectively and binds it to its own
 * selection of the chosen objects. Items are rebuilt on every call, so nothing is cached between
 * menu openings.
 */
package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.facilities.actions.ActionMap;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.IWorkbenchContribution;
import org.eclipse.ui.services.IEvaluationService;
import org.eclipse.ui.services.IServiceLocator;

/**
 * The object actions of the context menu on Datasource Explorer nodes: the actions ETActionFactory maps for the
 * server and object type of the selected nodes (all of one datasource and type), each initialized with its dbobject
 * action and the selected objects.
 */
public class ETObjectActionsContributionItem extends CompoundContributionItem implements IWorkbenchContribution
{
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETObjectActionsContributionItem.class);

	private IServiceLocator serviceLocator;

	public void initialize(IServiceLocator locator)
	{
		serviceLocator = locator;
	}

	protected IContributionItem[] getContributionItems()
	{
		// initialize has not been called yet, so there is no locator to read services from, and
		// the menu gets no items.
		if (serviceLocator == null)
			return new IContributionItem[0];
		IEvaluationService evaluation = serviceLocator.getService(IEvaluationService.class);
		Object selection = evaluation != null ? evaluation.getCurrentState().getVariable(ISources.ACTIVE_MENU_SELECTION_NAME) : null;
		IWorkbenchWindow window = serviceLocator.getService(IWorkbenchWindow.class);
		IWorkbenchPart part = window != null ? window.getPartService().getActivePart() : null;
		// The menu selection variable can be missing or not an ISelection; the window's current
		// selection is used instead.
		if (!(selection instanceof ISelection) && window != null)
			selection = window.getService(ISelectionService.class).getSelection();
		return createItems(selection instanceof ISelection ? (ISelection) selection : null,
				part != null ? part.getSite().getSelectionProvider() : null);
	}

	/**
	 * @param selectionProvider the provider of the selection, or null
	 * @return an action item per action of the nodes' type, none when the selection is not of object nodes of one
	 *         datasource and type
	 */
	public static IContributionItem[] createItems(ISelection selection, ISelectionProvider selectionProvider)
	{
		List<IContributionItem> items = new ArrayList<IContributionItem>();
		// A selection that is empty or not structured yields no items.
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty())
			return new IContributionItem[0];
		List<ObjectRoot> roots = new ArrayList<ObjectRoot>();
		IETTreeNode first = null;
		for (Object element : ((IStructuredSelection) selection).toList())
		{
			// A single element that is not an object node backed by a DB content provider empties
			// the whole menu; it is not just skipped.
			if (!(element instanceof IETTreeNode) || !(((IETTreeNode) element).getModelElement().getData() instanceof ObjectRoot)
					|| !(((IETTreeNode) element).getContentProvider() instanceof IETDBContentProvider))
				return new IContributionItem[0];
			IETTreeNode node = (IETTreeNode) element;
			// The first node is the reference. Two tables of one datasource pass, but a table with
			// a view, or nodes from two datasources, return no items.
			if (first == null)
				first = node;
			else if (!node.getDatasourceID().equals(first.getDatasourceID())
					|| node.getModelElement().getElementType() != first.getModelElement().getElementType())
				return new IContributionItem[0];
			roots.add((ObjectRoot) node.getModelElement().getData());
		}
		// first is non-null here: the selection is not empty, and each element either returned
		// early or went through the loop body.
		IETDBContentProvider provider = (IETDBContentProvider) first.getContentProvider();
		ServerIdentifier server = provider.getNativeDatasource();
		ETElementTypeEnum elementType = first.getModelElement().getElementType();
		// An element type with no object type yields null and so no items.
		EnumObjectType type = ETTypeTranslator.toEnumObjectType(elementType);
		// Maps each action name to the name of its UI action class; a null map means the server
		// and type have no UI actions.
		Map<?, ?> classNames = type != null ? ETActionFactory.getActionUIMap(server, type) : null;
		if (classNames == null)
			return new IContributionItem[0];
		ActionMap actions = ActionManager.getActionMap(server, type);
		for (Action tbAction : actions.getActions().values())
		{
			// Actions with no mapped class name, or an empty one, get no menu item.
			String className = (String) classNames.get(tbAction.getName());
			if (className == null || className.length() == 0)
				continue;
			try
			{
				// The class is loaded through ETActionFactory's class loader and needs an
				// accessible no-argument constructor. An object that is not an IETTBAction raises
				// ClassCastException, which this catch does not handle.
				IETTBAction action = (IETTBAction) Class.forName(className, true, ETActionFactory.class.getClassLoader())
						.getDeclaredConstructor().newInstance();
				// Each action gets its own selection object because setAction binds one action to
				// it; the roots list is shared by all of them.
				ETTreeNodeActionSelection actionSelection = new ETTreeNodeActionSelection(elementType, provider, roots, selectionProvider);
				actionSelection.setAction(action);
				action.initialize(tbAction, actionSelection);
				items.add(new ActionContributionItem(action));
			}
			catch (ReflectiveOperationException e)
			{
				// A class that cannot be loaded or created drops only that action; the others
				// still get items.
				log.warn(e, e);
			}
		}
		return items.toArray(new IContributionItem[0]);
	}
}
