package com.lanronia.talon.ui.launcher.datatype;

import com.lanronia.talon.ui.widgets.gface.date.DateTimeText;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** 
 * Handles everything from receiving user object edits of a date time to cancelling the edits on a date time object. 
 * This may be used for updating rows from a query with a date time data type.
 *     
 * <h2>Purpose:</h2>
 * <p>
 * It may be used when changing grid data of &quot;query 1&quot;
 * </p>
 */
public class DateTimeInputDialog extends InputDialog {
	private String message;
	private String value = ""; //$NON-NLS-1$
	private IInputValidator validator;
	private Button okButton;
	private DateTimeText dateTime;
	private Text errorMessageText;

	private DateFormat dateFormatOut, dateFormatIn;
	private Date date;

	/**
	 * Creates an input dialog with OK and Cancel buttons. Note that the dialog
	 * will have no visual representation (no widgets) until it is told to open.
	 * <p>
	 * Note that the <code>open</code> method blocks for input dialogs.
	 * </p>
	 * 
	 * @param parentShell
	 *            the parent shell, or null to create a top-level shell
	 * @param dialogTitle
	 *            the dialog title, or null if none
	 * @param dialogMessage
	 *            the dialog message, or null if none
	 * @param initialValue
	 *            the initial input value, or null if none (equivalent to the
	 *            empty string)
	 * @param validator
	 *            an input validator, or null if none
	 */
	public DateTimeInputDialog(Shell parentShell, String dialogTitle,
			String dialogMessage, String initialValue,
			IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		this.message = dialogMessage;
		if (initialValue == null)
			this.value = ""; //$NON-NLS-1$
		else
			this.value = initialValue;
		this.validator = validator;
		dateFormatOut = null;
	}
	
	public void setDateFormat(DateFormat dateFormat) {
		dateFormatOut = dateFormat;
	}

	/**
	 * The <code>InputDialog</code> implementation of this
	 * <code>Dialog</code> method sets this dialog's return code to
	 * <code>Window.OK</code> if the OK button is pressed; otherwise it sets
	 * this dialog's return code to <code>Window.CANCEL</code>. This method
	 * is called automatically when the OK or Cancel button is pressed.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			okPressed();
		} else {
			cancelPressed();
		}
	}

	/**
	 * The <code>InputDialog</code> implementation of this
	 * <code>Dialog</code> method builds up the value for retrieval later
	 * after the dialog is closed.
	 */
	protected void okPressed() {
		value = getText().getText();
		date = dateTime.getDate();
		dateFormatIn = dateTime.getDateFormat();
		setReturnCode(OK);
		close();
	}
	
	/**
	 * The <code>InputDialog</code> implementation of this
	 * <code>Dialog</code> method builds an empty value.
	 */
	protected void cancelPressed() {
		value = ""; //$NON-NLS-1$
		setReturnCode(CANCEL);
		close();
	}

	/**
	 * The <code>InputDialog</code> implementation of this
	 * <code>Dialog</code> method creates the OK and Cancel buttons and
	 * initializes the text field.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		okButton = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// do this here because setting the text will set enablement on the ok
		// button
		getText().setFocus();
		if (value != null) {
			getText().setText(value);
			getText().selectAll();
		}
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected Control createDialogArea(Composite parent) {
		// create composite
		Composite composite = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// create message
		if (message != null) {
			Label label = new Label(composite, SWT.WRAP);
			label.setText(message);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
			label.setLayoutData(data);
			label.setFont(parent.getFont());
		}

		dateTime = new DateTimeText(composite, SWT.SINGLE | SWT.BORDER);
		dateTime.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		dateTime.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateInput();
			}
		});
		dateFormatIn = dateTime.getDateFormat();

		errorMessageText = new Text(composite, SWT.READ_ONLY);
		errorMessageText.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		errorMessageText.setBackground(errorMessageText.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		applyDialogFont(composite);
		return composite;
	}

	/**
	 * Returns the ok button.
	 * 
	 * @return the ok button
	 */
	protected Button getOkButton() {
		return okButton;
	}

	/**
	 * Returns the text area.
	 * 
	 * @return the text area
	 */
	protected Text getText() {
		return dateTime;
	}

	/**
	 * Returns the validator.
	 * 
	 * @return the validator
	 */
	protected IInputValidator getValidator() {
		return validator;
	}

	/**
	 * Returns the string typed into this input dialog.
	 * 
	 * @return the input string
	 */
	public String getValue() {
		if (dateFormatOut == null)	return value;
		if (date != null)	return dateFormatOut.format(date);
		if (dateFormatIn != null) {
			try {
				date = dateFormatIn.parse(value);
			} catch (ParseException e) {
				return value;
			}
			return dateFormatOut.format(date);
		}
		else
			return value;
	}

	/**
	 * Sets or clears the error message. If not <code>null</code>, the OK
	 * button is disabled.
	 * 
	 * @param errorMessage
	 *            the error message, or <code>null</code> to clear
	 */
	public void setErrorMessage(String errorMessage) {
		errorMessageText
				.setText(errorMessage == null ? "" : errorMessage); //$NON-NLS-1$
		okButton.setEnabled(errorMessage == null);
		errorMessageText.getParent().update();
	}

	/**
	 * Validates the input.
	 * <p>
	 * The default implementation of this framework method delegates the request
	 * to the supplied input validator object; if it finds the input invalid,
	 * the error message is displayed in the dialog's message line. This hook
	 * method is called whenever the text changes in the input field.
	 * </p>
	 */
	protected void validateInput() {
		String errorMessage = null;
		if (validator != null) {
			errorMessage = validator.isValid(getText().getText());
		}
		// a blank error message still counts as an error, only null means none
		setErrorMessage(errorMessage);
	}
}
