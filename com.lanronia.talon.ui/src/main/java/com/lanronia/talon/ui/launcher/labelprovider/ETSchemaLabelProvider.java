/*
 * Uses the parent's text, type-code image mapping and disposal unchanged.
 */
package com.lanronia.talon.ui.launcher.labelprovider;

import org.eclipse.swt.graphics.Image;

public class ETSchemaLabelProvider extends ETObjectRootElementLabelProvider {

  /**
   * Constructor for ETSchemaLabelProvider.
   */
  public ETSchemaLabelProvider() {
    super();
  }
  
  /**
   * @see ILabelProvider#getImage(Object)
   */
  public Image getImage(Object element) {    
    // Pure delegation, so images are still recorded in the parent's list and unregistered by its
    // dispose.
    return super.getImage(element);
  }

}
