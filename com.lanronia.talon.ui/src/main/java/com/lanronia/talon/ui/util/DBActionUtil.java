package com.lanronia.talon.ui.util;

import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.resources.SQLEditorConfigElement;
import com.lanronia.talon.ui.actions.thunderbolt.IETActionSelection;

import org.eclipse.core.resources.IFile;

/**
 * Utility for DB actions
 *
 */
public final class DBActionUtil {
	
	private DBActionUtil() {
		//Empty contructor for util class
	}
	
	
	/**
	 * Utility for getting the connection and attaching it to the current SQL editor
	 * @param contents
	 * @param selection
	 */
	public static void attachDatasourceSelection(IFile contents,
			IETActionSelection selection) {
		
		if (selection.getProvider() == null){
			return;
		}
		String datasourceID = selection.getProvider().getUniqueIdentifier();
				
		SQLEditorConfigElement element = ETConfigurationManager.getSQLEditorConfigModel().getConfigElement(contents);
		if (null != element && null != datasourceID){
			element.setDatasourceID(datasourceID);
		}
	}	
	
	

}
