/*
 * Shows the configured datasources as a tree. createPartControl builds one root node per
 * datasource, in configuration order, and subscribes to each node's content provider. A connected
 * datasource node expands into the nodes its content provider returns; a disconnected one has no
 * children, and a double-click or the Connect menu entry starts a background connection. Model
 * change events go through ETDatasourceExplorerContrib, which refreshes the datasource's node on
 * the UI thread in every open explorer. Selecting a node records its datasource as the selected
 * one in the configuration manager.
 */
package com.lanronia.talon.ui.views;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.contentproviders.ETDBContentProviderEvent;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETModelChangeEvent;
import com.lanronia.talon.core.support.IETModelChangeListener;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.ETDatasourceConnectProgress;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

/**
 * The Datasource Explorer: the registered datasources; connected, their schemas or databases with the tables, views,
 * procedures and functions in them. Its selection is the site's, its context menu is registered with the site (id of
 * the view) for object contributions, and it follows the connections of the datasources.
 */
public class ETDatasourceExplorerView extends ViewPart implements IETModelChangeListener
{
	public static final String ID = "com.lanronia.talon.ui.views.ETDatasourceExplorerView"; //$NON-NLS-1$

	private static final Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETDatasourceExplorerView.class);

	/**
	 * Root nodes keyed by datasource id; the insertion-ordered map keeps the tree in configuration
	 * order. It is filled once, in createPartControl.
	 */
	private final Map<String, ETDatasourceTreeNode> datasourceNodes = new LinkedHashMap<String, ETDatasourceTreeNode>();
	private TreeViewer viewer;
	private Action connectAction;
	private Action refreshAction;

	public void createPartControl(Composite parent)
	{
		for (IETDatasource ds : ETConfigurationManager.getDatasources())
		{
			ETDatasourceTreeNode node = new ETDatasourceTreeNode(ds);
			datasourceNodes.put(ds.getUniqueIdentifier(), node);
			// Paired with the removal in dispose.
			node.getContentProvider().addModelChangeListener(this);
		}
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new ExplorerLabelProvider());
		// The map only marks the input; ContentProvider ignores it and reads the field.
		viewer.setInput(datasourceNodes);
		viewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				// A node without a datasource id leaves the selected datasource as it was.
				String id = getDatasourceID(((IStructuredSelection) event.getSelection()).getFirstElement());
				if (id != null)
					ETConfigurationManager.setSelectedDataSourceID(id);
			}
		});
		viewer.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event)
			{
				Object node = ((IStructuredSelection) event.getSelection()).getFirstElement();
				// A disconnected datasource node has no children to expand, so a double-click
				// connects it instead; any other node toggles its expansion.
				if (node instanceof ETDatasourceTreeNode && !((ETDatasourceTreeNode) node).isConnected())
					connect(getDatasourceID(node));
				else
					viewer.setExpandedState(node, !viewer.getExpandedState(node));
			}
		});
		makeActions();
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is rebuilt each time it is shown, so the Connect entry's enablement matches the
		// current selection.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager manager)
			{
				Object node = getSelection().getFirstElement();
				connectAction.setEnabled(node instanceof ETDatasourceTreeNode && !((ETDatasourceTreeNode) node).isConnected());
				manager.add(connectAction);
				manager.add(refreshAction);
				// Items contributed to this view's menu id are inserted at this separator.
				manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			}
		});
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		// Lets other plugins contribute to this context menu; the next line gives the viewer's
		// selection to the workbench.
		getSite().registerContextMenu(menuManager, viewer);
		getSite().setSelectionProvider(viewer);
	}

	private void makeActions()
	{
		connectAction = new Action(ETMessages.ETDatasourceExplorerView_0,
				ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.CONNECT_DATASOURCE))
		{
			public void run()
			{
				connect(getDatasourceID(getSelection().getFirstElement()));
			}
		};
		refreshAction = new Action(ETMessages.ETDatasourceExplorerView_1)
		{
			public void run()
			{
				// An empty selection refreshes every datasource node; otherwise each selected node
				// is refreshed.
				Iterator<?> nodes = getSelection().isEmpty() ? datasourceNodes.values().iterator() : getSelection().iterator();
				while (nodes.hasNext())
					refresh(nodes.next());
			}
		};
	}

	private IStructuredSelection getSelection()
	{
		return (IStructuredSelection) viewer.getSelection();
	}

	private static String getDatasourceID(Object node)
	{
		if (node instanceof ETDatasourceTreeNode)
			return ((IETDatasource) ((ETDatasourceTreeNode) node).getData()).getUniqueIdentifier();
		return node instanceof IETTreeNode ? ((IETTreeNode) node).getDatasourceID() : null;
	}

	/**
	 * Connects the datasource in a background job (ETDatasourceConnectProgress); a failed login shows the server's
	 * message. The node shows the connection when the datasource reports it.
	 */
	public void connect(String datasourceID)
	{
		ETDatasourceConnectProgress command = new ETDatasourceConnectProgress();
		command.setDatasourceID(datasourceID);
		Properties properties = new Properties();
		// Passes auto.connect=true to the connect command through its properties.
		properties.setProperty("auto.connect", Boolean.TRUE.toString()); //$NON-NLS-1$
		command.setProperties(properties);
		command.execute();
	}

	/**
	 * Reads the node's children again and shows the node anew; on the UI thread.
	 *
	 * @param node a node of this explorer
	 */
	public void refresh(Object node)
	{
		if (node instanceof ETDatasourceTreeNode)
			((ETDatasourceTreeNode) node).refresh();
		else if (node instanceof ETExplorerTreeNode)
			((ETExplorerTreeNode) node).refresh();
		// The second argument also updates the labels, so a datasource's icon follows its
		// connection state.
		viewer.refresh(node, true);
	}

	/**
	 * Refreshes the datasource's node; on the UI thread.
	 */
	public void updateNode(String datasourceID)
	{
		ETDatasourceTreeNode node = datasourceNodes.get(datasourceID);
		// Unknown ids are ignored, as are calls made before the viewer exists or after its control
		// is disposed.
		if (node != null && viewer != null && !viewer.getControl().isDisposed())
			refresh(node);
	}

	/**
	 * A datasource connected or changed: its node is refreshed.
	 */
	public void onModelChanged(IETModelChangeEvent event)
	{
		if (event instanceof ETDBContentProviderEvent)
			new ETDatasourceExplorerContrib().updateNode(((ETDBContentProviderEvent) event).getSource().getUniqueIdentifier());
	}

	public TreeViewer getViewer()
	{
		return viewer;
	}

	public void setFocus()
	{
		viewer.getControl().setFocus();
	}

	public void dispose()
	{
		for (ETDatasourceTreeNode node : datasourceNodes.values())
			node.getContentProvider().removeModelChangeListener(this);
		super.dispose();
	}

	/**
	 * Every non-root node must be an ETExplorerTreeNode, because getChildren and hasChildren cast
	 * to it.
	 */
	private class ContentProvider implements ITreeContentProvider
	{
		public Object[] getElements(Object input)
		{
			return datasourceNodes.values().toArray();
		}

		public Object[] getChildren(Object node)
		{
			try
			{
				if (node instanceof ETDatasourceTreeNode)
					return ((ETDatasourceTreeNode) node).getChildren();
				return ((ETExplorerTreeNode) node).getChildren();
			}
			catch (RuntimeException e)
			{
				// A failing read is logged and shown in an error dialog titled with the node, and
				// the node is treated as empty so the tree keeps working.
				log.error(e, e);
				MessageDialog.openError(getSite().getShell(), MessageFormat.format(ETMessages.ETDatasourceExplorerView_2, node),
						e.getMessage());
				return new Object[0];
			}
		}

		public Object getParent(Object node)
		{
			// Datasource nodes are the roots, so they have no parent.
			return node instanceof ETExplorerTreeNode ? ((ETExplorerTreeNode) node).getParent() : null;
		}

		public boolean hasChildren(Object node)
		{
			if (node instanceof ETDatasourceTreeNode)
				return ((ETDatasourceTreeNode) node).isConnected();
			return ((ETExplorerTreeNode) node).hasChildren();
		}

		public void dispose()
		{}

		public void inputChanged(Viewer v, Object oldInput, Object newInput)
		{}
	}

	private static class ExplorerLabelProvider extends LabelProvider
	{
		public String getText(Object node)
		{
			return node.toString();
		}

		public Image getImage(Object node)
		{
			if (node instanceof ETDatasourceTreeNode)
				return ETIconManager.getSharedCachedImage(((ETDatasourceTreeNode) node).isConnected()
						? ETSharedImageEnum.DATASOURCE_CONNECTED : ETSharedImageEnum.DATASOURCE_NOT_CONNECTED);
			// Non-root nodes get their image from their model element's type: DEFAULT gets the
			// generic database objects image, and every other type gets an image keyed by the
			// type's name.
			ETElementTypeEnum type = ((IETTreeNode) node).getModelElement().getElementType();
			if (type == ETElementTypeEnum.DEFAULT)
				return ETIconManager.getSharedCachedImage(ETSharedImageEnum.DATABASE_OBJECTS);
			return ETIconManager.getSharedCachedImage(type.getName());
		}
	}
}
