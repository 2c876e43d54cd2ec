package com.lanronia.talon.ui.dialogs;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.utils.options.OptionSet;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.dbobject.facilities.actions.ActionValidationError;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.talon.ui.actions.framework.IETDBObjectActionAware;
import com.lanronia.talon.ui.actions.framework.IETObjectRootCollectionAware;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Base for action dialogs that keep an Action and the object roots it targets. Execute validates
 * the roots and closes with EXECUTE_ID only when validation passes. Preview opens an
 * ETPreviewDialog and forwards its result.
 */
public abstract class ETDialogBase extends Dialog implements IETDialog, IETDBObjectActionAware,
		IETObjectRootCollectionAware
{
	// Map of button ids to buttons that have been added so far.
	protected HashMap buttons = new HashMap();

	/***********************************************************************************************
	 * protected instance member vars
	 **********************************************************************************************/
	protected boolean m_isDestructive = true;
	/**
	 * Set only by the IWorkbenchWindow constructor, so it stays null when the dialog is built from
	 * a Shell.
	 */
	protected IWorkbenchWindow m_window;
	
	protected Action			m_ETAction 		= null;
	protected ActionResult			m_actionResult 	= null;
	protected IETModelElement 			m_UIModelElement = null;
	protected Collection			m_objectRoots 	= null;
	/**
	 * Filled only by setETAction, from the action's option set.
	 */
	protected OptionSet				m_optionSet;
	
	// This is a string list that holds the display names of the object
	// roots that will be listed in most of the dialog display windows.
	protected String[] m_displayNames;
	
	/***********************************************************************************************
	 * constructors
	 **********************************************************************************************/
	protected ETDialogBase(Shell parentShell) {
		super(parentShell);
	}

	protected ETDialogBase(IWorkbenchWindow window)
	{
	    super(window.getShell());
	    m_window = window;
	}

	/**
	 * Hook for when the dialog buttons are pressed.
	 */
	protected void buttonPressed(int buttonId)
	{
		// Check to see if the help button is pressed.
		switch (buttonId)
		{
			case IDialogConstants.HELP_ID:
				helpPressed();
				break;

			// The custom ids go to their hooks. Every other id falls through to Dialog, which
			// handles OK and Cancel.
			case IETDialogConstants.EXECUTE_ID:
				executePressed();
				break;
				
			case IETDialogConstants.PREVIEW_ID:
				previewPressed();
				break;

			default:
				super.buttonPressed(buttonId);
		}
	}
	
	/**
	 * Hook for when the help button is pushed.
	 */
	protected void helpPressed() {}
	
	/**
	 * Hook for when the execute button is pushed.
	 */
	protected void executePressed()
	{
		// setObjectRoots must have run first, because a null collection is not handled here. When
		// the collection is empty an error is shown and the return code becomes CANCEL, but the
		// dialog stays open.
		if (getObjectRoots().size() == 0)
		{
			IStatus status = new StatusInfo(IStatus.ERROR, Messages.ETDialogBase_0);
			ErrorDialog d = new ErrorDialog(getParentShell(), Messages.ETDialogBase_1, null, status, IStatus.ERROR);
			d.create();
			d.open();
			
			// Since we don't want to return, but pick another option, set the return code
			// to cancel.
			setReturnCode(CANCEL);
		}
		else
		{
			Action action = getETAction();
			// A null result means the action accepts these roots. Anything else holds the message
			// to show.
			ActionValidationError validation = action.validate(getObjectRoots());
			if (null != validation)
			{
				// Notify the user of the error and cancel the execute operation.
				IStatus status = new StatusInfo(IStatus.ERROR, validation.getMessage());
				// On a validation failure the dialog stays open and the return code is left
				// unchanged.
				ErrorDialog d = new ErrorDialog(getParentShell(), Messages.ETDialogBase_2, null, status, IStatus.ERROR);
				d.create();
				d.open();
			}

			else
			{
				// execute return code
				setReturnCode(IETDialogConstants.EXECUTE_ID);
				close();
			}
		}
	}
	public ActionResult getActionResult() {
		return m_actionResult;
	}
	/**
	 * Hook for when the preview button is pushed
	 */
	protected void previewPressed()
	{
		// The preview shares this dialog's action and roots. It also copies the destructive flag
		// so that its default button matches this one.
		ETPreviewDialog dialog = new ETPreviewDialog(getShell(), m_ETAction, getObjectRoots());
		dialog.setDestructive(getDestructive());
		dialog.create();
		// An Execute from the preview goes back through executePressed, so validation still runs
		// before closing. Any result other than EXECUTE or EXTRACT leaves this dialog open.
		switch (dialog.open())
		{
			case IETDialogConstants.EXECUTE_ID:
				executePressed();
				break;
			case IETDialogConstants.EXTRACT_ID:
				extractPressed();
		}
	}
	
	protected void extractPressed() {
		// Set the extract return status and close the dialog box.
		setReturnCode(IETDialogConstants.EXTRACT_ID);
		close();
	}
	
	/**
	 * Add the standard set of buttons as a default implementation for that set. 
	 * Many dialogs will want to override this method but call the base class
	 * implementation first.
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Creation order is column order, because createButton adds one grid column per button.
		// The Shell default button, the one Enter triggers, is Execute for non-destructive actions
		// and Cancel for destructive ones.
		Button newButton = null;
		
		// Create the preview button.
		newButton = createButton(parent, IETDialogConstants.PREVIEW_ID, IETDialogConstants.PREVIEW_LABEL, false);

		// Now create the execute/ok button. It is the default button and gets
		// the focus when the action is not destructive.
		
		// This is the logical opposite of the cancel condition below.
		newButton = createButton(parent, IETDialogConstants.EXECUTE_ID, IETDialogConstants.EXECUTE_LABEL, !m_isDestructive);
		if (!getDestructive())			
		{
			newButton.setFocus();
		}
		
		// Now do the cancel button - it is the default button and gets the
		// focus when the action is destructive.
		newButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, m_isDestructive);
		if (getDestructive())			
		{
			newButton.setFocus();
		}

		// Next - the help button.
		newButton = createButton(parent, IDialogConstants.HELP_ID, IDialogConstants.HELP_LABEL, false);
	}

	/**
	 * m_ETAction must be set before the shell is created, because the title comes from the action.
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);

		// Set the name of the dialog.
		newShell.setText(m_ETAction.getDisplay());
	}


	protected Control createDialogArea(Composite parent)
    {
		// Create composite to hold the dialog area contents.
		Composite composite = new Composite(parent, SWT.NONE);
		
        int marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        int marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        int verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        int horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);

		// Use a form layout for the widgets. This makes them easy to optimize
		// for resizing.
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = marginHeight;
		formLayout.marginWidth = marginWidth;
		composite.setLayout(formLayout);

		// Set the dialog font on the entire created dialog.
		applyDialogFont(composite);
		return composite;
	}

	protected Control createButtonBar(Composite parent)
	{
		/* 
		 * This part is from the parent implementation and uses a
		 * GridLayout for the buttons.
		 */
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Each button then sits in its own column, which keeps the bar to a single row.
		layout.numColumns = 0; // this is incremented by createButton
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = 0;
		layout.marginBottom = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		// Right-aligns the button bar within the dialog.
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());
		
		// Add the buttons to the button bar.
		createButtonsForButtonBar(composite);
		
		return composite;
	}
	
	/**
	 * The width is the larger of BUTTON_WIDTH in DLUs and the button's natural size. For example,
	 * a 75 px hint with a label that needs 90 px gives 90.
	 */
	protected void setButtonLayoutData(Button button)
	{
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		
		// This is from the parent - set the minimum width of the button.
        int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
        Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        data.widthHint = Math.max(widthHint, minSize.x);
        button.setLayoutData(data);
	}
	
    public boolean close()
    {
		boolean returnValue = super.close();
		if (returnValue)
		{
			// The dialogArea and buttonBar controls become disposed when the
			// close method is called. Need to null out the references to
			// these and the buttons when the dialog closes or we run into
			// the disposed widget references.
			buttons = new HashMap();
			buttonBar = null;
			dialogArea = null;
		}
		
		return returnValue;
	}


	/**
	 * Creates a button with the supplied information. This is an override
	 * of the base class method.
	 * 
	 * @param parent  The parent composite to attach the button to.
	 * @param id  The button id to be used.
	 * @param label  The label for the button.
	 * @param defaultButton  The flag for setting the default button.
	 * 
	 * @return Returns the button that was created.
	 */
	protected Button createButton(Composite parent, int id, String label,
								  boolean defaultButton)
	{
		((GridLayout) parent.getLayout()).numColumns++;
		
		// The parent must use a GridLayout, because of the cast above. The column count grows by
		// one for each button.
		Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
		button.setFont(JFaceResources.getDialogFont());
		// The id is kept as widget data so that the shared listener can read it back and dispatch
		// to buttonPressed.
		button.setData(new Integer(id));
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				buttonPressed(((Integer) event.widget.getData()).intValue());
			}
		});
		// The default button is set only when the parent has a shell.
		if (defaultButton)
		{
			Shell shell = parent.getShell();
			if (shell != null)
			{
				shell.setDefaultButton(button);
			}
		}
		// A repeated id replaces the earlier entry, so getButton returns the latest button for
		// that id.
		buttons.put(new Integer(id), button);
		setButtonLayoutData(button);
		return button;
	}


	/**
	 * Returns the button created by the method <code>createButton</code>
	 * for a particular id.
	 *
	 * @param id The id of the button to look for.
	 * @return The button matching the passed in id.
	 */
	protected Button getButton(int id)
	{
		// Returns null for an id never created, and for every id once close has reset the map.
		return (Button) buttons.get(new Integer(id));
	}
	/***********************************************************************************************
	 * implementation of IETDialog
	 **********************************************************************************************/
	public void initUIModel(IETModelElement modelElement)
	{
		m_UIModelElement = modelElement;
	}
	public ETElementTypeEnum getETElementTypeEnum()
	{
		// Requires initUIModel to have run, with model data that is an ETElementTypeEnum.
		// Otherwise this cast or the dereference throws.
		return (ETElementTypeEnum)m_UIModelElement.getData();
	}
	public EnumObjectType getEnumObjectType()
	{
		return ETTypeTranslator.toEnumObjectType(getETElementTypeEnum());
	}
	/***********************************************************************************************
	 * implementation of IETDBObjectActionAware
	 **********************************************************************************************/
	public Action getETAction()
	{
		return m_ETAction;
	}
	public void setETAction(Action action)
	{
		// The action must be non-null, because its option set is read right away.
		m_ETAction = action;
		
		// Now snarf the optionset off of the action and store it locally.
		m_optionSet = m_ETAction.getOptionSet();
	}
	/***********************************************************************************************
	 * implementation of IETObjectRootCollectionAware
	 **********************************************************************************************/
	public Collection getObjectRoots()
	{
		return m_objectRoots;
	}
	/**
	 * Builds one display name per element, at the same index as in the collection. The form is
	 * schema.name, or just the name when the schema is null; for example, HR and EMP give
	 * "HR.EMP". An element that is not an ObjectRoot leaves null at its index.
	 */
	public void setObjectRoots(Collection objectRoots)
	{
		m_objectRoots = objectRoots;

		// Now snarf down the display name for each object root
		// and populate a string array for the name. Since the
		// subclasses tend to use this information in their 
		// display fields frequently, we snarf it down here.
		m_displayNames = new String[getObjectRoots().size()];
		Iterator iter = getObjectRoots().iterator();
		int curpos = 0;
		while (iter.hasNext())
		{
			Object nextObj = iter.next();
			if (nextObj instanceof ObjectRoot)
			{
				ObjectRoot objectRoot = (ObjectRoot)nextObj;
				m_displayNames[curpos] = (null != objectRoot.getSchema() ? objectRoot.getSchema() + "." : "") + objectRoot.getName(); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Advances for every element so that the indexes keep matching the collection order.
			curpos++;
		}
	}
	
	 public void setDestructive(boolean pIsDestructive)
	 {
	 	this.m_isDestructive = pIsDestructive;
	 }
	 public boolean getDestructive()
	 {
	 	return m_isDestructive;
	 }			
}
