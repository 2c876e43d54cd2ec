/*
 * Base for JFace actions that run a thunderbolt action over a selection of object roots.
 * initialize sets the wrapped action first, which gives this action its label and, when the image
 * map has an entry for the action name, its icon. It then stores the selection and reads its
 * object roots. addOptions and getDBContentProvider use the fields set there, so they must only be
 * called after initialize.
 */
package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.ui.actions.framework.ETActionImageMap;
import com.lanronia.talon.ui.icons.ETIconManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Base JFace action that wraps a thunderbolt action and the selection it runs on.
 */
public abstract class ETTBAction extends Action implements IETTBAction, Observer
{
	/**
	 * the tbAction
	 */
	protected com.lanronia.dbobject.facilities.actions.Action tbAction;
	
	/**
	 * the objectRoots for execution
	 */
	protected Collection<ObjectRoot> objectRoots;
	
	/**
	 * the action selection container
	 */
	protected IETActionSelection actionSelection;
	
	public ETTBAction()
	{
		super();
	}

	public ETTBAction(String text)
	{
		super(text);
	}

	public ETTBAction(String text, ImageDescriptor image)
	{
		super(text, image);
	}

	public ETTBAction(String text, int style)
	{
		super(text, style);
	}
	
	public void setTBAction(com.lanronia.dbobject.facilities.actions.Action tbAction)
	{
		Assert.isNotNull(tbAction);
		this.tbAction = tbAction;
		
		setText(tbAction.getDisplay());
		// The image map is keyed by the action's name, not its display text; a null ID means no
		// icon is mapped, so the image descriptor is left unchanged.
		String imageID = ETActionImageMap.getInstance().getImageID(tbAction.getName());
		if (imageID != null)
		{
			setImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(imageID));
		}
	}
	
	public void addOptions(final Map options)
	{
		// Entries whose key is not a String are skipped; tbAction must already be set or this
		// throws a NullPointerException.
		Iterator iter = options.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			if (entry.getKey() instanceof String)
				tbAction.getOptionSet().setOption((String)entry.getKey(), entry.getValue());
		}		
	}

	public void setActionSelection(IETActionSelection actionSelection)
	{
		Assert.isNotNull(actionSelection);
		this.actionSelection = actionSelection;
		// The roots are read from the selection at this point, so calling this again is what picks
		// up a new selection.
		this.objectRoots = actionSelection.getObjectRoots();
	}
	
	protected IETDBContentProvider getDBContentProvider()
	{
		return actionSelection.getProvider();
	}

	//////////////////////////////////////////////////////////
	// IETTBAction methods
	//////////////////////////////////////////////////////////
	public boolean closeAfterExecution()
	{
		return false;
	}

	public boolean affectsParent()
	{
		return false;
	}

	public void initialize(com.lanronia.dbobject.facilities.actions.Action tbAction, IETActionSelection actionSelection)
	{
		setTBAction(tbAction);
		setActionSelection(actionSelection);
	}

	//////////////////////////////////////////////////////////
	// Observer methods
	//////////////////////////////////////////////////////////
	public boolean observe(Object object, Object param)
	{
		// Accepts every notification from the observed object by returning true.
		return true;
	}
}
