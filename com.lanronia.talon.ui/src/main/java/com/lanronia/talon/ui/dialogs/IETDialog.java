package com.lanronia.talon.ui.dialogs;

import com.lanronia.talon.core.support.IETModelElement;

/**
 * An ET interface for supporting blending model elements inside a dialog.
 * 
 */
public interface IETDialog {

  /**
   * Input is still raw at this point. It is just a model element.
   */
  public void initUIModel(IETModelElement modelElement);

}
