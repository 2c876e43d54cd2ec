/*
 * Adds to the base title-area dialog a bordered, scrollable list of the object names held in the
 * inherited displayNames. The list fills the dialog area and grows with the dialog.
 */
package com.lanronia.talon.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Confirms an alter: it lists the objects; Preview shows the script, Execute runs it.
 */
public class ETAlterDialog extends ETTitleAreaDialogBase
{
	public ETAlterDialog(Shell parentShell)
	{
		super(parentShell);
	}

	protected Control createDialogArea(Composite parent)
	{
		// Builds inside the base class's area so its title and message parts stay above the list.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(area, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Margins come from dialog units, so the spacing scales with the dialog font.
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		List objectNames = new List(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		objectNames.setItems(displayNames);
		objectNames.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Called after the list is created, so the list also takes the dialog font.
		applyDialogFont(composite);
		return area;
	}
}
