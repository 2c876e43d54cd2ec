/*
 * Refines the ObjectRoot labels so that the text is the identifier's unique name, and for type
 * codes 100 and 117 it also gets a parenthesised parameter list read from the root as a
 * ParameterContainer. Images come from groups of codes: 13, 15, 25, 42, 57 and 68 get USER, 100
 * and 117 get PACKAGE, and any other code gets the platform warning image. It keeps its own image
 * list next to the parent's. dispose unregisters this list and then, through super.dispose, the
 * parent's.
 */
package com.lanronia.talon.ui.launcher.labelprovider;

import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.dbobject.generic.ParameterContainer;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.support.ETResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Creates labels for ObjectRoot objects.
 * 
 *
 */
public class ETObjectRootQualifierLabelProvider extends ETObjectRootElementLabelProvider {
	
/**
 * Shadows the parent's list of the same name; getImage here adds only to this one.
 */
private List<Image> images = new ArrayList<Image>();

	/**
	 * Constructor for ETObjectRootQualifierLabelProvider.
	 */
	public ETObjectRootQualifierLabelProvider() {
		super();
	}

	/**
	 * @see ILabelProvider#getText(Object)
	 */
	public String getText(Object element) {
		if (element instanceof ObjectRoot) {
			ObjectRoot objectRoot = (ObjectRoot) element;
			ObjectIdentifier objectIdentifier = objectRoot.getObjectIdentifier();
			int typeInt = objectIdentifier.getType().getType();

			switch (typeInt) {
				case 100 :
				case 117 :
					// A root with code 100 or 117 must implement ParameterContainer, otherwise a
					// ClassCastException reaches the viewer.
					ParameterContainer paramContainer = (ParameterContainer) objectRoot;
					// A null or empty parameter list skips the parentheses and breaks out to the
					// plain unique name below.
					if (paramContainer.getParameters() != null && !paramContainer.getParameters().isEmpty()) {
						// add the parameters
						StringBuffer argBuf = new StringBuffer();
						// For example, unique name N with parameter a (datatype name T, parameter
						// type text K) and parameter b with no datatype gives "N( a : T K, b )".
						argBuf.append(objectIdentifier.getUniqueName(false));
						argBuf.append("( ");		//$NON-NLS-1$
						Iterator iter = paramContainer.getParameters().iterator();
						while (iter.hasNext()) {
							Parameter param = (Parameter)iter.next();
							argBuf.append(param.getName());
							// A NullPointerException from the datatype chain is swallowed.
							// Whatever was appended before the failure stays in argBuf, and the
							// loop goes on with the next parameter.
							try {
								if (param.getDatatype() != null)
									argBuf.append(" : ").append(param.getDatatype().getObjectIdentifier().getName()).append(" ").append(param.getParameterType().toString()); //$NON-NLS-1$ //$NON-NLS-2$
									
							} catch (NullPointerException ignore){
								// ignore
							}
							// The separator goes only between parameters, so none follows the last
							// one.
							if (iter.hasNext()) {
								argBuf.append(", ");	//$NON-NLS-1$
							}
						}
						argBuf.append(" )");	//$NON-NLS-1$
						return argBuf.toString();
					}
					break;								
			}
			
			return objectIdentifier.getUniqueName(false);		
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

			EnumObjectType type = root.getObjectIdentifier().getType();
			Image image = null;
			switch (type.getType()) {			
			case 13:
			case 15:
			case 25:
			case 42:
			case 57:
			case 68:
				image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.USER).getImageFile());
				break;
			case 100:
			case 117:
				image = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.PACKAGE).getImageFile());
				break;				
			}
			if (image != null) {
			  images.add(image);
			  return image;
			}
		}
		return ETResourceManager.getPlatformImage("IMG_OBJS_WARN_TSK");
	}
	
	@Override
	public void dispose() {  
	  ETIconManager.unregisterImages(images); 
	  super.dispose();
	}

}
