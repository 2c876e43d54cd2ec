/*
 * Resolves which datasource ID an action should use, taken from the first selected element or,
 * without a selection, from the configuration manager's current choice.
 */
package com.lanronia.talon.ui.util;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Utility for actions
 */
public final class SelectionUtil {
	
	private SelectionUtil() {
		//Empty contructor for util class
	}
	
	/**
	 * Returns the datasourceID of the current selection
	 * @param selection
	 * @return the datasourceID
	 */
	public static String getSelectionDataSourceID(IStructuredSelection selection) {
		// Stays null when the first element is neither node type, or is a datasource node of
		// another type.
		String datasourceID = null;
		if (null != selection && !selection.isEmpty()){
			Object obj = selection.getFirstElement();  
			if (obj instanceof IETTreeNode )
			{
				IETTreeNode treenode = (IETTreeNode )obj;
				datasourceID = treenode.getDatasourceID();
			} else if (obj instanceof IETDatasourceNode) {
				IETDatasourceNode datasourceNode = (IETDatasourceNode) obj;
				
				// Nodes of any other type leave the ID null; for this type the node's data is cast
				// to IETDatasource.
				if (datasourceNode.getType().equals(ETDatasourceEnum.DATASOURCE)){
					IETDatasource datasource = (IETDatasource)datasourceNode.getData();
					datasourceID = datasource.getUniqueIdentifier();
				}				
				
			}
		} else {
			// A null or empty selection falls back to the globally selected datasource ID.
			datasourceID = ETConfigurationManager.getSelectedDataSourceID();
		}
		return datasourceID;
	}

}
