package com.lanronia.talon.ui.model;

import org.eclipse.debug.ui.actions.ILaunchable;

/**
 * Defines a Launchable Tree Node
 *
 */
public interface IETLaunchableTreeNode extends ILaunchable
{
}
