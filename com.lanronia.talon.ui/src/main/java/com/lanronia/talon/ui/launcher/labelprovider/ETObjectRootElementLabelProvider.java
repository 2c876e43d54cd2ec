/*
 * Labels ObjectRoot elements for JFace viewers. The text is the root's name, and the image is
 * picked from the numeric type code of the root's identifier. Any other element gets its toString
 * text, or an empty string for null, along with the platform warning task image. Images taken from
 * the icon manager are collected in a list, and dispose hands that list to
 * ETIconManager.unregisterImages before calling the base dispose.
 */
package com.lanronia.talon.ui.launcher.labelprovider;

import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.support.ETResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ETObjectRootElementLabelProvider extends LabelProvider {

/**
 * Holds each icon-manager image returned by getImage. The platform warning image is never added,
 * so only plugin images are unregistered.
 */
private List<Image> images = new ArrayList<Image>();
	
	/**
	 * Constructor for ETObjectRootElementLabelProvider.
	 */
	public ETObjectRootElementLabelProvider() {
		super();
	}

	/**
	 * @see ILabelProvider#getText(Object)
	 */
	public String getText(Object element) {
		if (element instanceof ObjectRoot) {
			ObjectRoot objectRoot = (ObjectRoot)element;
			StringBuffer buf = new StringBuffer();
			// StringBuffer.append writes "null" when the name is null, so the label for an
			// ObjectRoot is never a null string.
			buf.append(objectRoot.getName());
			
			return buf.toString();				
		}
		else {
			return ((element == null) ? "" : element.toString());  //$NON-NLS-1$
		}
	}

	/**
	 * @see ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object element) {
		if (element instanceof ObjectRoot) {
			ObjectRoot root = (ObjectRoot)element;

			// Requires a non-null identifier on the root; a null identifier or type throws here
			// instead of falling back to the warning image.
			EnumObjectType type = root.getObjectIdentifier().getType();
			Image image = null;
			// object type codes
			switch (type.getType()) {
			case 68:
				image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.SCHEMA).getImageFile());
				break;
			case 42:
				image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.USER).getImageFile());
				break;
			case 15:
				image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.FUNCTION).getImageFile());
				break;
			case 13:
				image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.EXTENDED_PROCEDURE).getImageFile());
				break;
			case 57:
				image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.PROCEDURE).getImageFile());
				break;				
			case 25:
				image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.PACKAGE).getImageFile());
        break;
			case 117:
        image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.FUNCTION).getImageFile());
        break;
			case 100:
        image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.PROCEDURE).getImageFile());
        break;
			}
			
			if (image != null) 
			{
			  images.add(image);
			  return image;
			}
		}
		// Reached for non-ObjectRoot elements and for unlisted codes; this image is not recorded
		// for unregistering.
		return ETResourceManager.getPlatformImage("IMG_OBJS_WARN_TSK");
	}
	
	@Override
	public void dispose() {  
	  ETIconManager.unregisterImages(images); 
	  super.dispose();
	}

}
