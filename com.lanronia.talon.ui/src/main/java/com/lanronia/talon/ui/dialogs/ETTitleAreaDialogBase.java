package com.lanronia.talon.ui.dialogs;

import com.lanronia.dbconnection.utils.options.OptionSet;
import com.lanronia.dbobject.core.ObjectIdentifierUtils;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionValidationError;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.ui.actions.framework.IETDBObjectActionAware;
import com.lanronia.talon.ui.actions.framework.IETObjectRootCollectionAware;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * ET Common base class for all in-rope (within eclipse workbench) dialogs.
 * Buttons (preview, execute, cancel, help) are added to the button bar.
 * 
 * 
 */
public class ETTitleAreaDialogBase extends TitleAreaDialog
                                   implements IETDialog,
                                              IETDBObjectActionAware,
                                              IETObjectRootCollectionAware {
  /*
   * (non-Javadoc)
   * 
   * This flag controls the default button focus when multiple buttons are available (CANCEL and
   * EXECUTE currently).
   * 
   * True will default to the cancel button and False will default to the execute button.
   */
  protected boolean isDestructive = true;

  protected Action thunderboltAction;

  protected IETModelElement uiModelElement;

  protected Collection selectedObjectRoots;

  protected OptionSet optionSet;

  protected String[] displayNames;

  protected HashMap<Integer, Button> buttons = new HashMap<Integer, Button>();

  /** The minimum dialog width in dialog units. */
  protected static final int MIN_DIALOG_WIDTH = 350;

  /** The minimum dialog height in dialog units. */
  protected static final int MIN_DIALOG_HEIGHT = 150;

  /**
   * Construct a dialog with a default icon and a default title.
   * 
   * @param parentShell
   */
  public ETTitleAreaDialogBase(Shell parentShell) {
    super(parentShell);
  }

  @Override
  public void initUIModel(IETModelElement modelElement) {
    uiModelElement = modelElement;
  }

  @Override
  public Action getETAction() {
    return thunderboltAction;
  }

  @Override
  public void setETAction(Action action) {
    // The action must be non-null. Its option set is cached at the same time.
    thunderboltAction = action;
    optionSet = thunderboltAction.getOptionSet();
  }

  @Override
  public void setObjectRoots(Collection objectRoots) {
    selectedObjectRoots = objectRoots;
    // displayNames follows the collection's iteration order. curpos advances for every element, so
    // an element that is not an ObjectRoot leaves a null entry at its index.
    displayNames = new String[getObjectRoots().size()];

    Iterator iter = getObjectRoots().iterator();
    int curpos = 0;

    while (iter.hasNext()) {
      Object nextObj = iter.next();

      if (nextObj instanceof ObjectRoot) {
        ObjectRoot objectRoot = (ObjectRoot) nextObj;

        // The pattern lists only the identifier parts that are present. For example, catalog,
        // schema and name set with no parent gives "%c.%s.%o".
        StringBuffer pattern = new StringBuffer();

        ObjectIdentifier objectIdentifier = objectRoot.getObjectIdentifier();

        if (objectIdentifier.getCatalog() != null) {
          pattern.append("%c."); //$NON-NLS-1$
        }

        if (objectIdentifier.getSchema() != null) {
          pattern.append("%s."); //$NON-NLS-1$
        }

        if (objectIdentifier.getParent() != null) {
          pattern.append("%p."); //$NON-NLS-1$
        }

        if (objectIdentifier.getName() != null) {
          pattern.append("%o"); //$NON-NLS-1$
        }

        displayNames[curpos] = ObjectIdentifierUtils.formatLabel(objectRoot.getObjectIdentifier(),
                                                                 null,
                                                                 pattern.toString());
      }

      curpos++;
    }
  }

  @Override
  public Collection getObjectRoots() {
    return selectedObjectRoots;
  }

  @Override
  // Called after base class done constructing the dialog.
  public void create() {
    // The title area exists only after super.create, so the title is set afterwards.
    super.create();

    if (thunderboltAction != null) {
      setTitle(MessageFormat.format(Messages.ETTitleAreaDialogBase_0,
                                    new Object[] {getActionTitle()}));
    }
  }

  @Override
  protected void configureShell(Shell newShell) {
    // getActionTitle dereferences the action, so setETAction must be called before the shell is
    // created.
    super.configureShell(newShell);

    // Set the correct title for this action.
    newShell.setText(getActionTitle());
  }

  /**
   * Handles button pressed -- lets the parent handle the standard dialogs like Ok / Cancel.
   * 
   * @param buttonId
   *          the id of this button
   */
  @Override
  protected void buttonPressed(int buttonId) {
    switch (buttonId) {
    case IDialogConstants.HELP_ID: {
      helpPressed();
      break;
    }
    case IETDialogConstants.EXECUTE_ID: {
      executePressed();
      break;
    }
    case IETDialogConstants.PREVIEW_ID: {
      previewPressed();
      break;
    }
    default: {
      super.buttonPressed(buttonId);
    }
    }
  }

  /**
   * Sub classes should override if necessary, to add any functionality behind the help button.
   * 
   */
  protected void helpPressed() {
    /* do nothing */
  }

  /**
   * Performs the execute button press operation. This method should be overridden by derived
   * classes to add any validation behavior.
   */
  protected void executePressed() {
    // Shows an error dialog when there are no object roots or the action
    // fails validation; otherwise closes with the execute return code.

    if (getObjectRoots().isEmpty()) {
      IStatus status = new StatusInfo(IStatus.ERROR, Messages.ETTitleAreaDialogBase_1);
      ErrorDialog d = new ErrorDialog(getParentShell(),
        Messages.ETTitleAreaDialogBase_2,
        null,
        status,
        IStatus.ERROR);
      d.create();
      d.open();
      // The dialog stays open here; only the return code becomes CANCEL.
      setReturnCode(CANCEL);
    }
    else {
      // Requires that setETAction and setObjectRoots were called. A validation error keeps the
      // dialog open so the user can change the selection.
      ActionValidationError validation = getETAction().validate(getObjectRoots());
      if (validation != null) {
        IStatus status = new StatusInfo(IStatus.ERROR, validation.getMessage());
        ErrorDialog d = new ErrorDialog(getParentShell(),
          Messages.ETTitleAreaDialogBase_3,
          null,
          status,
          IStatus.ERROR);
        d.create();
        d.open();
        return;
      }
      setReturnCode(IETDialogConstants.EXECUTE_ID);
      close();
    }
  }

  /**
   * Called when the preview button is pressed. Override if desired.
   */
  protected void previewPressed() {
    // The busy cursor stays until the preview dialog's open returns. Execute from the preview goes
    // through the same validation as the execute button. Extract closes this dialog with
    // EXTRACT_ID.
    BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
      @Override
      public void run() {
        ETPreviewDialog dialog = new ETPreviewDialog(ETTitleAreaDialogBase.this.getShell(),
                                                     ETTitleAreaDialogBase.this.thunderboltAction,
                                                     ETTitleAreaDialogBase.this.getObjectRoots());
        dialog.setPreviewTitle(ETTitleAreaDialogBase.this.getActionTitle());
        dialog.create();

        switch (dialog.open()) {
        case IETDialogConstants.EXECUTE_ID: {
          ETTitleAreaDialogBase.this.executePressed();
          break;
        }
        case IETDialogConstants.EXTRACT_ID: {
          ETTitleAreaDialogBase.this.extractPressed();
          break;
        }
        default: {
        }
        }
      }
    });
  }

  /**
   * Performs the extract button press operation.
   * 
   * This method should be overridden by derived classes to add any necessary validation behavior.
   */
  protected void extractPressed() {
    setReturnCode(IETDialogConstants.EXTRACT_ID);
    close();
  }

  /**
   * Creates area for the button bar buttons.
   * 
   */
  @Override
  protected Control createButtonBar(Composite parent) {
    // create composite
    Composite composite = new Composite(parent, SWT.NONE);
    // create a layout with spacing and margins appropriate for the font
    // size.
    GridLayout layout = new GridLayout();
    layout.numColumns = 0; // this is incremented by createButton
    layout.makeColumnsEqualWidth = true;
    layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
    layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
    layout
          .horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
    layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
    composite.setLayout(layout);
    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
    composite.setLayoutData(data);
    composite.setFont(parent.getFont());

    // Add the buttons to the button bar.
    createButtonsForButtonBar(composite);
    return composite;
  }

  /**
   * Add buttons to the button bar for the dialog. To add a button override this method, also
   * provide adequate help for any new buttons.
   * 
   * Method to preview your action - previewPressed(). Method to execute your action -
   * executePressed().
   */
  protected void createButtonsForButtonBar(Composite parent) {
    Button newButton = null;
    // Buttons appear left to right in creation order. isDestructive decides whether execute or
    // cancel becomes both the default button and the focused one, so Enter on a destructive action
    // cancels.
    newButton = createButton(parent, IETDialogConstants.PREVIEW_ID, IETDialogConstants.PREVIEW_LABEL, false);
    newButton = createButton(parent, IETDialogConstants.EXECUTE_ID, IETDialogConstants.EXECUTE_LABEL, !isDestructive);
    
    if (!isDestructive) {
      newButton.setFocus();
    }
    
    newButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, isDestructive);

    if (isDestructive) {
      newButton.setFocus();
    }
    createButton(parent, IDialogConstants.HELP_ID, IDialogConstants.HELP_LABEL, false);
  }

  protected int maxInitDialogWidthPixels = -1;

  protected int maxInitDialogHeightPixels = -1;

  /*
   * (non-Javadoc) Method declared in JFace's Dialog. Returns the larger of the initial size and the
   * minimum dialog width/height.
   * 
   * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
   * 
   */
  @Override
  protected Point getInitialSize() {
    // Capture the height/width before modifications for dialogs that are mementod.
    Point shellSize = super.getInitialSize();

    // A positive value set before this call wins. Otherwise the first computed size is captured
    // and reused on later calls. Either is then raised to the minimum. For example, with a 6-pixel
    // average character width, 350 horizontal DLUs are 525 pixels, so a 400-pixel width becomes
    // 525.
    if (maxInitDialogWidthPixels <= 0) {
      maxInitDialogWidthPixels = shellSize.x;
    }

    if (maxInitDialogHeightPixels <= 0) {
      maxInitDialogHeightPixels = shellSize.y;
    }
    
    return new Point(Math.max(convertHorizontalDLUsToPixels(MIN_DIALOG_WIDTH),
                                       maxInitDialogWidthPixels), Math
      .max(convertVerticalDLUsToPixels(MIN_DIALOG_HEIGHT), maxInitDialogHeightPixels));
  }

  @Override
  public boolean close() {
    // References are dropped only when the shell actually closed. After that buttons is null, so
    // getButton and createButton must not be called again.
    boolean returnValue = super.close();
    if (returnValue) {
      // clean up
      buttons.clear();
      buttons = null;
      buttonBar = null;
      dialogArea = null;
    }
    return returnValue;
  }

  /*
   * (non-Javadoc) Method declared on Dialog.
   */
  @Override
  protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
    // increment the number of columns in the button bar
    ((GridLayout) parent.getLayout()).numColumns++;
    // The numColumns increment above gives each button its own grid column, which is why the bar
    // starts at zero columns and keeps all buttons in one row.
    Button button = new Button(parent, SWT.PUSH);
    button.setText(label);
    button.setFont(JFaceResources.getDialogFont());
    // The id stored as widget data is what the shared listener reads to dispatch to buttonPressed.
    button.setData(new Integer(id));
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        buttonPressed(((Integer) event.widget.getData()).intValue());
      }
    });
    if (defaultButton) {
      Shell shell = parent.getShell();
      if (shell != null) {
        shell.setDefaultButton(button);
      }
    }
    // getButton reads this map.
    buttons.put(new Integer(id), button);
    setButtonLayoutData(button);
    return button;
  }

  /**
   * Return the button specified by the id parameter.
   * 
   * @param id
   * @return
   */
  protected Button getButton(int id) {
    return buttons.get(new Integer(id));
  }

  /**
   * Requires setETAction first.
   */
  protected String getActionTitle() {
    return thunderboltAction.getDisplay();
  }

}
