/*
 * Unwraps tree nodes before labeling. For an IETTreeNode it takes its model element's data and,
 * when that data is an ObjectRoot, builds the text with the parent's qualifier logic, including
 * parameter lists. Other data gets toString or an empty string. getImage is not overridden and
 * receives the node itself.
 */
package com.lanronia.talon.ui.launcher.labelprovider;

import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETModelElement;

public class ETTreeNodeObjectRootQualifierLabelProvider extends ETObjectRootQualifierLabelProvider {

	/**
	 * Constructor for ETTreeNodeObjectRootQualifierLabelProvider.
	 */
	public ETTreeNodeObjectRootQualifierLabelProvider() {
		super();
	}

	/**
	 * @see ILabelProvider#getText(Object)
	 */
	public String getText(Object element) {
		if (element instanceof IETTreeNode) {
			// The node must have a model element; a null one throws here.
			IETModelElement modelElement = ((IETTreeNode)element).getModelElement();
			Object data = modelElement.getData();
			if (data instanceof ObjectRoot) {
				ObjectRoot objectRoot = (ObjectRoot)data;
				return super.getText(objectRoot);
			}
			else {
				return ((data == null) ? "" : data.toString());  //$NON-NLS-1$
			}	
		}
		else {
			return ((element == null) ? "" : element.toString());  //$NON-NLS-1$
		}
	}

}
