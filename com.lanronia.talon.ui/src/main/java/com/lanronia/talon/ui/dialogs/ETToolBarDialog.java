package com.lanronia.talon.ui.dialogs;

import java.util.HashMap;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Abstract base class for in-rope (within eclipse) dialogs that have a tool bar above the dialog
 * area.
 * 
 * 
 */
public abstract class ETToolBarDialog extends ETDialogBase {

  protected Control toolBar = null;

  protected HashMap toolitems = new HashMap();

  /**
   * Creates an ET style rope dialog. If a parent is specified, the new dialog will always appear on
   * top of the parent.
   * 
   * @param parentShell
   *          the parent shell or <code>null</code> to create a top-level shell
   */
  protected ETToolBarDialog(Shell parentShell) {
    super(parentShell);
  }

  /**
   * Create contents of the dialog.
   */
  @Override
  protected Control createContents(Composite parent) {
    // Create our own composite to contain the tool bar, dialog area and button bar
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    layout.horizontalSpacing = 0;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    applyDialogFont(composite);
    // initialize the dialog units
    initializeDialogUnits(composite);

    // create the tool bar, dialog area and button bar
    // These are created top-down to control the tab order.
    toolBar = createToolBarControl(composite);
    dialogArea = createDialogArea(composite);
    buttonBar = createButtonBar(composite);

    return composite;
  }

  /**
   * Creates the tool bar control with its contents. If this method is overridden, children must be
   * placed in the parent without changing the default layout.
   * 
   * @param parent
   *          the parent composite to contain the toolbar
   */
  protected Control createToolBarControl(Composite parent) {
    // create composite
    Composite composite = new Composite(parent, SWT.NONE);
    RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
    rowLayout.pack = true;
    rowLayout.justify = false;
    rowLayout.fill = false;
    rowLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
    composite.setLayout(rowLayout);
    
    ToolBar newToolBar = new ToolBar(composite, SWT.FLAT | SWT.HORIZONTAL);
    createToolBarItems(newToolBar);
    return newToolBar;
  }

  /**
   * Creates the tool bar items for the toolbar. This method must be implemented, putting in any
   * actions and dropdowns required. It is also recommended to add low-level help info for any added
   * items.
   * 
   * @param parent
   * 
   */
  protected abstract void createToolBarItems(ToolBar parent);

  /**
   * Creates and returns a new item for toolbar.
   * <p>
   * The <code>toolTip</code> text specified when the button is created, is displayed as a tool
   * tip. If <code>toolTip</code> is <code>null</code>, the button has no tool tip text.
   * </p>
   * 
   * @param parent
   *          the toolBar to which to add the button
   * @param id
   *          the id of the tool item
   * @param toolTip
   *          the tool tip text of the tool item
   * @param image
   *          the image displayed on the tool item
   */
  protected ToolItem createToolItem(ToolBar parent, int id, String toolTip, Image image) {
    ToolItem toolItem = new ToolItem(parent, SWT.PUSH);
    toolItem.setData(new Integer(id));
    toolItem.setToolTipText(toolTip);
    toolItem.setImage(image);
    toolItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        toolItemPressed(((Integer) event.widget.getData()).intValue());
      }
    });
    toolitems.put(new Integer(id), toolItem);
    return toolItem;
  }

  /**
   * Handles a click on a toolbar item. Sub-classes should override this method to do specific
   * processing for toolitems that are added.
   * 
   * @param id
   *          the id of the pressed tool item
   */
  protected void toolItemPressed(int id) {
  // do nothing
  }

  /**
   * Creates a tool bar manager with the given style.
   */
  protected ToolBarManager createToolBarManager(int style) {
    return new ToolBarManager(style);
  }

  protected boolean toolBarChildrenExist() {
    Control toolControl = getToolBarControl();
    if (toolControl instanceof ToolBar) {
      if (((ToolBar) toolControl).getItemCount() > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Returns the <code>ToolBar</code> control created by this framework object.
   * 
   * @return the tool bar
   */
  protected Control getToolBarControl() {
    if (toolBar != null) {
      return toolBar;
    }
    return null;
  }

  /**
   * Return the toolItem specified by the id parameter
   * 
   * @param id
   */
  protected ToolItem getToolItem(int id) {
    return (ToolItem) toolitems.get(new Integer(id));
  }

}
