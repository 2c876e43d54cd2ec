package com.lanronia.talon.ui.model;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.ILaunchable;

/**
 * Adapts launchable tree nodes to ILaunchable (they are one), so that the debug platform offers Run As on them.
 */
public class ETLaunchableAdapterFactory implements IAdapterFactory
{
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType)
	{
		return adapterType.isInstance(adaptableObject) ? adapterType.cast(adaptableObject) : null;
	}

	public Class<?>[] getAdapterList()
	{
		return new Class<?>[] { ILaunchable.class };
	}
}
