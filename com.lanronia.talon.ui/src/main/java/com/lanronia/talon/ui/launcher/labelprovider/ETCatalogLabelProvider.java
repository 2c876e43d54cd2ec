/*
 * Gives every element in a JFace viewer the same shared database image, whatever the element is.
 * Each image it hands out is recorded, so that dispose can unregister all of them with the icon
 * manager before the base provider is disposed.
 */
package com.lanronia.talon.ui.launcher.labelprovider;

import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for a catalog. Explicitly loads database images.
 *
 */
public class ETCatalogLabelProvider extends LabelProvider {

  /**
   * Filled only by getImage and read only by dispose.
   */
  private List<Image> images = new ArrayList<Image>();
  
	/**
	 * Constructor for ETCatalogLabelProvider.
	 */
	public ETCatalogLabelProvider() {
		super();
	}

	/**
	 * @see ILabelProvider#getImage(Object)
	 */
	public Image getImage(Object element) {
	  Image img  = ETIconManager.getPluginImage(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.DATABASE).getImageFile());
	  // Each call records the returned image, whatever the element, so dispose can pass every one
	  // of them to unregisterImages.
	  images.add(img);
	  return img;
	}

	@Override
	public void dispose() {
	  ETIconManager.unregisterImages(images); 
	  super.dispose();
	}
}
