package com.lanronia.talon.ui.views;

import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.ui.model.IETLaunchableTreeNode;

/**
 * A procedure or function of the Datasource Explorer: its data the Procedure or Function with its full identifier. It
 * can be launched (Run As).
 */
public class ETRoutineTreeNode extends ETExplorerTreeNode implements IETLaunchableTreeNode
{
	public ETRoutineTreeNode(Object parent, String datasourceID, IETModelElement modelElement, String label)
	{
		super(parent, datasourceID, modelElement, label);
	}
}
