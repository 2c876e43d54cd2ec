/*
 * Shows datasources as a checkbox tree and keeps each parent's check mark consistent with its
 * children: a checked parent turns grayed when only some of its children are checked. Each check
 * event on an IETPresentationElement goes through the listener installed in init. That listener
 * pushes the new state down the subtree and up through the ancestors, then recomputes the set of
 * server platforms of the checked datasource nodes. Registered platform-list listeners are
 * notified only when that set differs from the cached one. Other methods read the tree back as
 * datasource scopes with per-child filters, or walk the model to collect elements by type while
 * keeping the scroll position.
 */
package com.lanronia.talon.ui.common;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.support.ETDatasourceScope;
import com.lanronia.talon.core.support.ETFilterElement;
import com.lanronia.talon.core.support.IETDatasourceScope;
import com.lanronia.talon.core.support.IETFilterElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public final class ETPlatformScopeControl extends CheckboxTreeViewer implements IETPlatformScopeControl
{	
	/**
	 * Applied in init so that tree items three levels deep are created when input is set.
	 */
	public static final int DEFAULT_AUTO_EXPAND_LEVEL	= 3;
	
	/**
	 * Cache of the last computed platform set; null until the first getPlatforms(true).
	 * hasPlatformListChanged sorts this array in place.
	 */
	private EnumServerType[] lastPlatformList;
	
	/**
	 * Holds objects cast to IETPlatformListChangeListener when notified.
	 */
	private ListenerList platformListChangeListeners = new ListenerList();
	
	/**
	 * Returned by getPlatforms(false) before any refresh, so callers never receive null.
	 */
	private final static EnumServerType[] EMPTY_PLATFORMS = new EnumServerType[0];
	
	///////////////////////////////////////////////////////////////////////////
	
	public ETPlatformScopeControl(Composite parent)
	{
		// Every constructor ends with init, so each instance registers exactly one propagation
		// listener.
		super(parent);
		
		init();
	}
		
	public ETPlatformScopeControl(Tree tree)
	{
		super(tree);
		
		init();
	}
	
	public ETPlatformScopeControl(Composite parent, int style)
	{
		super(parent, style);
		
		init();
	}
		
	///////////////////////////////////////////////////////////////////////////
	
	private void init()
	{
		setAutoExpandLevel(DEFAULT_AUTO_EXPAND_LEVEL);
		
		// Redraw is switched off around the cascade so the many per-item changes paint once; the
		// finally block restores it even if propagation throws.
		addCheckStateListener(new ICheckStateListener() 
		{
				   public void checkStateChanged(CheckStateChangedEvent event) 
				   {
					   if (event.getElement() instanceof IETPresentationElement)
					   {						   
						   try
						   {
							   getControl().setRedraw(false);
							   internalUpdateNodeCheckedState((IETPresentationElement)event.getElement(), event.getChecked());
							   // Recomputing with refresh=true is what fires platform-list
							   // notifications after a user check.
							   getPlatforms(true);
						   }
						   finally
						   {
							   getControl().setRedraw(true);
						   }
					   }
				   }
				});			
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public void internalUpdateNodeCheckedState(IETPresentationElement node, boolean checked)
	{   
		// internalExpand inside setChildrenGrayed creates missing items for the node, and the gray
		// flags are cleared before the subtree is checked or unchecked.
		setChildrenGrayed(node, false);
		setSubtreeChecked(node, checked);			
		
		// The upward walk stops at the first parent marked internal, so that invisible root never
		// receives a check state.
		IETPresentationElement parentNode = !node.getParent().isInternal() ?
								  			node.getParent() : null; 
		
		while (parentNode instanceof IETPresentationElement)
		{
			setGrayed(parentNode, false);
				
			// Checking: the parent becomes checked and is grayed if any child is unchecked or
			// itself grayed. Example: a parent with children A checked and B unchecked gives
			// parent checked+grayed; once B is checked too, the parent is plain checked.
			if (checked)
			{										
				setChecked(parentNode, true);
					
				IETPresentationElement[] children = parentNode.getChildren();
				for (int i=0; i<children.length; i++)
				{
					if (getChecked(children[i]) == false || getGrayed(children[i]) == true)
					{		
						setGrayed(parentNode, true);
						break;
					}
				}
			}
		   	else if (getChecked(parentNode) == true) // node unchecked
		   	{				   			
		   		setGrayChecked(parentNode, false);	
		   		
		   		IETPresentationElement[] children = parentNode.getChildren();
				for (int i=0; i<children.length; i++)
				{
					if (getChecked(children[i]) == true)
					{		
						setGrayChecked(parentNode, true);
						break;
					}
				}		   		
		   	}
						
			parentNode = !parentNode.getParent().isInternal() ?
					  	 parentNode.getParent() : null;
		}	
	}
	
	/**
	 * Sets the grayed flag to whether any child is unchecked, without changing the node's own
	 * check mark; nodes with no children return at once.
	 */
	public void refreshNodeGrayedState(IETPresentationElement node)
	{
		IETPresentationElement[] children = node.getChildren();
		
		if (children.length > 0)
		{
			setGrayed(node, false);
			
			for (int i=0; i<children.length; i++)
			{
				if (getChecked(children[i]) == false)
				{
					setGrayed(node, true);
					
					return;					
				}
			}
		}
		else
		{
			return; // leaf nodes must remain intact
		}
	}
	
	public void refreshNode(IETPresentationElement node, boolean updateLabels)
	{
		try
		{
			getControl().setRedraw(false);
			
			// Unless the node reports isLast, its own check mark is reapplied to its whole subtree
			// before the viewer refresh.
			if(!node.isLast())
			{
				setSubtreeChecked(node, getChecked(node));
			}
			
			refresh(node, updateLabels);
		}
		finally
		{
			getControl().setRedraw(true);
		}
	}	
	
	public void updateNode(IETPresentationElement node, String[] properties)
	{
		update(node, properties);
	}
	
	public void addPlatformListChangeListener(Object listener)
	{
		// Recreates the list if it is null, so registration works even after the field was
		// cleared.
		if (platformListChangeListeners == null)
			platformListChangeListeners = new ListenerList();
						
		platformListChangeListeners.add(listener);
	}
	
	public void removePlatformListChangeListener(Object listener)
	{
		platformListChangeListeners.remove(listener);
	}
	
	private void fireOnPlatformListChange(final EnumServerType[] platforms)
	{
		if(null == platformListChangeListeners)
			return;
		
		Object[] listeners = platformListChangeListeners.getListeners();
		
		for (int i = 0; i < listeners.length; i++) 
		{
			// The cast happens outside the SafeRunnable, so every registered listener must
			// implement IETPlatformListChangeListener. Inside Platform.run, an exception from one
			// listener is handled and the remaining listeners are still called.
			final IETPlatformListChangeListener l = (IETPlatformListChangeListener) listeners[i];
			
			Platform.run(new SafeRunnable()
			{
				public void run()
				{
					l.onPlatformListChange(platforms);
				}
			});
		}
	}
	
	private boolean hasPlatformListChanged(Object[] lastPlatformList, Object[] newPlatformList)
	{
		if (lastPlatformList == null && newPlatformList == null)
			return false;
		
		if (lastPlatformList == null && newPlatformList != null)
			return true;
		
		// Both arrays are sorted because HashMap value order is not stable; Arrays.sort on
		// Object[] needs mutually comparable elements. Example: last [B, A] and new [A, B] both
		// sort to [A, B], so no change is reported.
		Arrays.sort(lastPlatformList);
		Arrays.sort(newPlatformList);
		
		return !Arrays.equals(lastPlatformList, newPlatformList);
	}
		
	private boolean setChildrenGrayed(Object element, boolean state)
	{
		if (!(element instanceof IETPresentationElement))
			return false;
		
		// internalExpand(element, false) finds or creates the item without expanding it. The
		// recursion then visits only child items that already exist.
		Widget widget = internalExpand(element, false);
		
		if (widget instanceof TreeItem)
		{
			TreeItem item = (TreeItem)widget;
		
			item.setGrayed(state);
				
			TreeItem[] items = item.getItems();
			
			for (int i=0; i<items.length; i++)
			{
				setChildrenGrayed(items[i].getData(), state);
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * With refresh=false the cached array is returned as is; with refresh=true the set is rebuilt
	 * from the checked items.
	 */
	public EnumServerType[] getPlatforms(boolean refresh)
	{
		if (!refresh)
			return lastPlatformList != null ? lastPlatformList : EMPTY_PLATFORMS;
		
		Map platforms = new HashMap();
		
		Object[] checkedElements = getCheckedElements();
		
		for (int i=0; i<checkedElements.length; i++)
		{
			if (checkedElements[i] instanceof IETPresentationElement)
			{
				IETPresentationElement node = (IETPresentationElement)checkedElements[i];
					
				if (node.getModelElement() != null && node.getModelElement().getData() instanceof IETDatasource)
				{
					EnumServerType platform =  ((IETDatasource)node.getModelElement().getData()).getServerType();
						
					// Keyed by class name, so two checked datasources whose server types share a
					// class name count as one platform.
					if (platform != null)	
						platforms.put(platform.getClassName(), platform);
				}
			}
		}

		Object[] newPlatforms = platforms.values().toArray();
		// Notification fires before the cache is replaced, and the returned array is a fresh copy,
		// separate from the cached one.
		if (hasPlatformListChanged(lastPlatformList, newPlatforms))	
				fireOnPlatformListChange((EnumServerType[])platforms.values().toArray(new EnumServerType[0]));
		
		lastPlatformList = (EnumServerType[])platforms.values().toArray(new EnumServerType[platforms.size()]);
		
		return (EnumServerType[])platforms.values().toArray(new EnumServerType[0]);
	}
	
	public IETDatasourceScope[] getCheckedDatasources()
	{
		List selectedDatasources = new ArrayList();
		
		Object[] checkedElements = getCheckedElements();
		
		for (int i=0; i<checkedElements.length; i++)
		{
			if (checkedElements[i] instanceof IETPresentationElement)
			{
				IETPresentationElement node = (IETPresentationElement)checkedElements[i];
				if (node.getModelElement() != null && node.getModelElement().getData() instanceof IETDatasource)
				{
					IETDatasource datasource =  (IETDatasource)node.getModelElement().getData();
						
					IETDatasourceScope searchableDatasource = null;
					
					List filters = new ArrayList();
		   					   					   			   					   					   								   					
                    // Only directly checked children become filters, each as its element type plus
                    // name. The fourth argument of ETDatasourceScope is always true here because
                    // only checked datasource nodes reach this point.
                    if (node.hasChildren()) 
                    {
                        IETPresentationElement[] elements = node.getChildren();  
                        
                        for (int j=0; j < elements.length; j++) 
                        {
                            if (getChecked(elements[j])) 
                                filters.add(new ETFilterElement(elements[j].getElementType(), elements[j].getName()));
                        }                          
                    }
                    
                    selectedDatasources.add(new ETDatasourceScope(datasource, 
                                		                (IETFilterElement[])filters.toArray(new IETFilterElement[0]), null, true));
			    }
			}
		}
		
		return (IETDatasourceScope[])selectedDatasources.toArray(new IETDatasourceScope[0]);
	}
	
	public IETDatasourceScope[] getDatasources()
	{ 
		List retVal = new ArrayList();
		
		ArrayList datasources = new ArrayList();
		
		Control tree = getControl();
		
		// Unlike getCheckedDatasources, this covers every datasource node that has a tree item,
		// checked or not, and passes its checked state as the fourth argument.
		internalCollectDatasources(datasources, tree);
		
		Iterator iter = datasources.iterator();
		
		while (iter.hasNext())
		{			
			IETPresentationElement node = (IETPresentationElement)iter.next();
			
			IETDatasource datasource =  (IETDatasource)node.getModelElement().getData();
			
			IETDatasourceScope searchableDatasource = null;
			
			List filters = new ArrayList();						
										
		    if (node.hasChildren()) 
		    {
		        IETPresentationElement[] elements = node.getChildren();  
		        
		        for (int j=0; j < elements.length; j++) 
		        {
		            if (getChecked(elements[j])) 
		                filters.add(new ETFilterElement(elements[j].getElementType(), elements[j].getName()));
		        }                          
		    }
               
	        retVal.add(new ETDatasourceScope(datasource, (IETFilterElement[])filters.toArray(new IETFilterElement[0]), null, getChecked(node)));
	        
		}
				
		return (IETDatasourceScope[])retVal.toArray(new IETDatasourceScope[0]);
	}
	
	/**
	 * Depth-first, parent before children, over existing widget items only; it recurses into every
	 * item, not just datasource ones.
	 */
	private void internalCollectDatasources(List result, Widget widget)
	{
		Item[] items = getChildren(widget);
		
		for (int i=0; i<items.length; i++)
		{
			Item item = items[i];
			
			if (item instanceof TreeItem)
			{
				Object data = item.getData();
				
				if (data instanceof IETPresentationElement)
				{
					if (((IETPresentationElement)data).getModelElement() != null && ((IETPresentationElement)data).getModelElement().getData() instanceof IETDatasource)
						result.add(data);
				}
			}
			
			internalCollectDatasources(result, item);
		}
	}
	
	public boolean isValid()
	{
		// True when the first top-level item has at least one child item; isEmpty returns the
		// exact opposite.
		if(getTree().getItems().length > 0 && getTree().getItem(0).getItems().length > 0)
			return true;
		else
			return false;
	}
	
	public IETPresentationElement[] getElementsbyType(IETPresentationElement parentElement, ETElementTypeEnum[] types)
	{
		Collection itemsFound = new ArrayList();

		// remember current vertical scroll to revert back to it later
		int vScrollSelection = 0;
		// The helper expands and collapses nodes while walking, which can move the scroll bar, so
		// the position is saved and put back.
		ScrollBar vScrollBar = getTree().getVerticalBar();
		if (vScrollBar != null)
		{
			vScrollSelection = vScrollBar.getSelection();
		}

		getElementsbyType(parentElement, types, itemsFound);

		// set scroll position back as it was before
		if (vScrollBar != null)
		{
			vScrollBar.setSelection(vScrollSelection);
		}

		return (IETPresentationElement[])itemsFound.toArray(new IETPresentationElement[0]);
	}
	
	public IETPresentationElement[] getAllElements(IETPresentationElement parentElement)
	{
		Collection itemsFound = new ArrayList();
		
		// remember current vertical scroll to revert back to it later
		int vScrollSelection = 0;
		ScrollBar vScrollBar = getTree().getVerticalBar();
		if (vScrollBar != null)
		{
			vScrollSelection = vScrollBar.getSelection();
		}
		
		// A null type array makes the helper add every element it visits.
		getElementsbyType(parentElement, null, itemsFound);
		
		// set scroll position back as it was before
		if (vScrollBar != null)
		{
			vScrollBar.setSelection(vScrollSelection);
		}

		return (IETPresentationElement[])itemsFound.toArray(new IETPresentationElement[0]);
	}
	
	private void getElementsbyType(IETPresentationElement parentElement, ETElementTypeEnum[] types, Collection itemsFound)
	{
		try
		{
			// With no parent given, the first top-level item's data is used as the root; if there
			// is none, nothing is collected.
			if(null == parentElement && getTree().getItemCount()>0)
			{
				if(getTree().getItem(0).getData() instanceof IETPresentationElement)
					parentElement = (IETPresentationElement)getTree().getItem(0).getData();
			}
	
			if (null == parentElement)
				return;
			if (types != null)
			{
				ETElementTypeEnum elementType = parentElement.getElementType();
				// Matching compares getValue(), and each matching entry adds the element, so
				// duplicate values in types add it more than once.
				for (int i=0; i<types.length; i++)
				{
					if(elementType.getValue() == types[i].getValue())
						itemsFound.add(parentElement);
				}
			}
			else
				itemsFound.add(parentElement);
			
			
			// ensure needed nodes are loaded
			boolean expanded = getExpandedState(parentElement);
		
			// Expanding one level before reading children, then restoring the saved state, leaves
			// the visible expansion as it was.
			if(!expanded)
				expandToLevel(parentElement, 1);
			
			IETPresentationElement[] childElements = parentElement.getChildren();
			
			// Revert to original expanded state:
			setExpandedState(parentElement, expanded);
			
			for (int i=0; i<childElements.length; i++)
			{	
				getElementsbyType(childElements[i], types, itemsFound);
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public void fireCheckedEvent(IETPresentationElement element, boolean state)
	{
		// The synthetic event reaches the listener from init, so the element's subtree and
		// ancestors are updated and the platforms recomputed just as for a user click.
		fireCheckStateChanged(new CheckStateChangedEvent(this,element,state));
	}
	
	public boolean isEmpty()
	{
		return getTree().getItems().length == 0 || getTree().getItem(0).getItems().length == 0;
	}
}
