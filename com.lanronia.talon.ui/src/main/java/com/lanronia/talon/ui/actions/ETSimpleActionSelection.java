/*
 * Pairs a fixed collection of database objects with the content provider they came from, so an
 * action can use them as its selection.
 */
package com.lanronia.talon.ui.actions;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection;

import java.util.Collection;

import org.eclipse.core.runtime.jobs.Job;

public class ETSimpleActionSelection implements IETActionSelection 
{
	private Collection<ObjectRoot> objectRoots;
	private IETDBContentProvider contentProvider; 
	
	public ETSimpleActionSelection(Collection<ObjectRoot> objectRoots, IETDBContentProvider contentProvider)
	{
		this.objectRoots = objectRoots;
		this.contentProvider = contentProvider;
	}
	
	public Collection<ObjectRoot> getObjectRoots()
	{
		return objectRoots;
	}

	public IETDBContentProvider getProvider()
	{
		return contentProvider;
	}

	public ETElementTypeEnum getType()
	{
		// Returns null when the collection is null or empty; otherwise only the first object's
		// type is read, so a mixed selection reports just that one type.
		return 
			objectRoots != null && !objectRoots.isEmpty() ? 
				ETElementTypeEnum.getEnum(objectRoots.iterator().next().getObjectIdentifier().getType().getType())
			: null;
	}

	/**
	 * The given job is ignored; no listener is attached.
	 */
	public void registerJobListener(Job job)
	{
		// no op
	}

}
