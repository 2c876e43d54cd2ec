/*
 * Keeps the parent's image choice and disposal, but labels ObjectRoot elements with the value of
 * getSpecific in place of the name. Other elements get toString, or an empty string for null.
 */
package com.lanronia.talon.ui.launcher.labelprovider;

import com.lanronia.dbobject.generic.ObjectRoot;

public class ETObjectRootSpecificNameLabalProvider extends ETObjectRootElementLabelProvider {

	/**
	 * Constructor for ETObjectRootSpecificNameLabalProvider.
	 */
	public ETObjectRootSpecificNameLabalProvider() {
		super();
	}

	/**
	 * @see ILabelProvider#getText(Object)
	 */
	public String getText(Object element) {
		if (element instanceof ObjectRoot) {
			ObjectRoot objectRoot = (ObjectRoot)element;
			StringBuffer buf = new StringBuffer();
			// A null from getSpecific shows up as the text "null".
			buf.append(objectRoot.getSpecific()); 
			
			return buf.toString();				
		}
		else {
			return ((element == null) ? "" : element.toString());  //$NON-NLS-1$
		}
	}

}
