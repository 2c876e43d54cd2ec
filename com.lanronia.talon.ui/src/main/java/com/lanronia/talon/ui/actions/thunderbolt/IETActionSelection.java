package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;

import java.util.Collection;

import org.eclipse.core.runtime.jobs.Job;

/**
 * The selection an action is invoked on.
 */
public interface IETActionSelection
{
	/**
	 * the type of objectroots the action invoked on
	 * @return ETElementTypeEnum
	 */
	ETElementTypeEnum getType();
	
	/**
	 * the content provider being used
	 * @return ETDBContentProvider
	 */
	IETDBContentProvider getProvider();
	
	/**
	 * the ObjectRoots in the selection
	 * @return Collection
	 */
	Collection<ObjectRoot> getObjectRoots();

	/**
	 * Register a job that has been created for this action
	 * @param job
	 */
	void registerJobListener(Job job);
}
