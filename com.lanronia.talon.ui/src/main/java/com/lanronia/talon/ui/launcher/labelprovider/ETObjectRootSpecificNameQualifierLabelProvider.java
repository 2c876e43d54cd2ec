/*
 * Builds display text for an ObjectRoot from its catalog and schema joined by dots, with its
 * specific name appended after a dash, and gives each element the USER shared icon. Every image
 * handed out by getImage is recorded so that dispose can unregister them all with ETIconManager
 * before the superclass disposes.
 */
package com.lanronia.talon.ui.launcher.labelprovider;

import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ETObjectRootSpecificNameQualifierLabelProvider extends ETObjectRootElementLabelProvider {
  
  /**
   * Collects each image returned by getImage; dispose unregisters everything in it.
   */
  private List<Image> images = new ArrayList<Image>();

	/**
	 * Constructor for ETObjectRootSpecificNameQualifierLabelProvider.
	 */
	public ETObjectRootSpecificNameQualifierLabelProvider() {
		super();
	}

	/**
	 * @see ILabelProvider#getText(Object)
	 */
	public String getText(Object element) {
		if (element instanceof ObjectRoot) {
			ObjectRoot objectRoot = (ObjectRoot)element;
			StringBuffer buf = new StringBuffer();

			if (objectRoot.getObjectIdentifier().getCatalog() != null && 
					objectRoot.getObjectIdentifier().getCatalog().length() > 0) {
				buf.append(objectRoot.getObjectIdentifier().getCatalog()).append('.');
			}
			if (objectRoot.getSchema() != null && objectRoot.getSchema().length() > 0) {
				buf.append(objectRoot.getSchema()).append('.');	//$NON-NLS-1$
			}
			// drop the trailing separator
			if (buf.length() > 0) {
				// Removes the dot after the last qualifier, e.g. catalog "C" and schema "S" give
				// "C.S." and then "C.S"; with both empty nothing is removed.
				buf.deleteCharAt(buf.length() - 1);
			}
			if (objectRoot.getSpecific() != null && objectRoot.getSpecific().length() > 0) {
				// A specific "X" turns "C.S" into "C.S - X"; with no catalog or schema the result
				// is " - X".
				buf.append(" - ").append(objectRoot.getSpecific()); //$NON-NLS-1$
			}			
			
			return buf.toString();				
		}
		else {
			// Elements other than ObjectRoot show their toString, and null shows as empty text.
			return ((element == null) ? "" : element.toString());  //$NON-NLS-1$
		}
	}
	
	/**
	 * @see ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object element) {		
		Image image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.USER).getImageFile());
    // Appended on every call, so the same image can be listed more than once.
    images.add(image);
		return image;
	}
	
	@Override
	public void dispose() {  
	  ETIconManager.unregisterImages(images); 
	  super.dispose();
	}

}
