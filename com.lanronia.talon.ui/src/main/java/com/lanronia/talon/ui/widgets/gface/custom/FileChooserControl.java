/*
 * Combines a single-line text field and a Browse push button in a two-column grid with no margins
 * or spacing, where only the text field grows to fill the width. Pressing the button opens an
 * open-file dialog preset to the current text and writes the chosen path back into the field. Text
 * access, listeners, focus and colors go to the inner text field, so callers can treat the
 * composite as one field.
 */
package com.lanronia.talon.ui.widgets.gface.custom;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

import com.lanronia.talon.ui.controls.ETMessages;

/**
 * A file path field with a button that opens a file dialog.
 */
public class FileChooserControl extends Composite
{
	private final Text text;
	private final Button button;

	public FileChooserControl(Composite parent, int style)
	{
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		setLayout(layout);
		text = new Text(this, SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		button = new Button(this, SWT.PUSH);
		button.setText(ETMessages.Browse_Button);
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				// Seeds the dialog with the current path so it starts from the file already
				// entered.
				dialog.setFileName(text.getText());
				String path = dialog.open();
				// open returns null when the dialog is cancelled, and the field then keeps its old
				// value.
				if (path != null)
					text.setText(path);
			}
		});
	}

	public String getText()
	{
		return text.getText();
	}

	public void setText(String value)
	{
		// SWT's Text.setText rejects null, so null is shown as an empty field.
		text.setText(value == null ? "" : value); //$NON-NLS-1$
	}

	public void addModifyListener(ModifyListener listener)
	{
		text.addModifyListener(listener);
	}

	public void addFocusListener(FocusListener listener)
	{
		text.addFocusListener(listener);
	}

	public void addTraverseListener(TraverseListener listener)
	{
		text.addTraverseListener(listener);
	}

	public boolean setFocus()
	{
		return text.setFocus();
	}

	public void setForeground(Color color)
	{
		super.setForeground(color);
		text.setForeground(color);
	}

	public void setBackground(Color color)
	{
		super.setBackground(color);
		text.setBackground(color);
		// The button also takes the background, whereas setForeground leaves the button's color
		// alone.
		button.setBackground(color);
	}
}
