package com.lanronia.talon.ui.dialogs;

import com.lanronia.dbconnection.utils.options.Option;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Thunderbolt Compile Dialog implementation for DB2 platform
 */
public class ETDB2CompileDialog extends ETTitleAreaDialogBase
{
	private List objectNames;

	private Button compileDependentsNo;
	private Button compileDependentsYes;
	private Button compileOnlyInvalidDependents;
	private Button compileSystemDependents;
	private Button compileWithDebug;
	private boolean isBody = false;
	
	private int charWidth = 50;
	private int charHeight = 10;
	private int indentChars = 5;
	private int halfCharPixels = convertHeightInCharsToPixels(1) / 2;
	
	public ETDB2CompileDialog(Shell parentShell)
	{
		super(parentShell);
	}
	
    protected Control createDialogArea(Composite parent)
    {
		// Create composite to hold the dialog area contents.
		Composite composite = new Composite(parent, SWT.NONE);
		
        int marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        int marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);

		// Set up the layout data to be a form.
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = marginHeight;
		formLayout.marginWidth = marginWidth;
		composite.setLayout(formLayout);
		halfCharPixels = convertHeightInCharsToPixels(1) / 2;

		// Now create the object list control.
		Composite objectListComposite = (Composite)createObjectListControl(composite);

		// Now create the compile options control
		createCompileOptionsControl(objectListComposite);

		// Set the dialog font on the entire created dialog.
		applyDialogFont(composite);
		return composite;
	}

	/**
	 * Create the list display for the objects that will be compiled.
	 * 
	 * @param parent  The parent to add the list to.
	 * 
	 * @return  The composite holding the list. The list can be accessed by
	 * using the list object itself.
	 */
	protected Control createObjectListControl(Composite parent)
	{
		// Now setup the list box itself. The list will always be a list of
		// one or more objects.
		objectNames = new List(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		objectNames.setItems(displayNames);

		// Attach the list to the top left and size it to some
		// reasonable size.
		FormData objectListdata = new FormData();
		objectListdata.height = convertHeightInCharsToPixels(charHeight) + halfCharPixels;
		objectListdata.width = convertWidthInCharsToPixels(charWidth);
		objectListdata.top = new FormAttachment(parent, 0, SWT.TOP);
		objectListdata.left = new FormAttachment(parent, 0, SWT.LEFT);
		objectNames.setLayoutData(objectListdata);

		return parent;
	}

	/**
	 * Create the option set that the user can choose from for the compile process.
	 * 
	 * @param parent  The parent control - typically the list control.
	 * 
	 * @return The group holding the compile options. 
	 */
	protected Control createCompileOptionsControl(Composite parent)
	{
		// Insert a group display to it.
		Group compileOptionsGroup = new Group(parent, SWT.NONE);
		compileOptionsGroup.setText(Messages.ETDB2CompileDialog_0);
		FormData compileOptionsGroupData = new FormData();
		compileOptionsGroupData.height = convertHeightInCharsToPixels(charHeight);
		compileOptionsGroupData.width = convertWidthInCharsToPixels(charWidth);
		compileOptionsGroupData.top = new FormAttachment(objectNames, -halfCharPixels, SWT.TOP);
		compileOptionsGroupData.left = new FormAttachment(objectNames, halfCharPixels, SWT.DEFAULT);
		compileOptionsGroup.setLayoutData(compileOptionsGroupData);
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		rowLayout.wrap = false;
		rowLayout.pack = true;
		rowLayout.justify = false;
		compileOptionsGroup.setLayout(rowLayout);
		String categoryName = "Compile"; //$NON-NLS-1$

		// Now add two radio buttons to the control: (Compile Dependents Yes/No)
		if (!isBody)
		{
		    compileDependentsNo = new Button(compileOptionsGroup, SWT.RADIO);
            compileDependentsNo.setText(Messages.ETDB2CompileDialog_1);
		    compileDependentsNo.setSelection(true);
		    compileDependentsNo.setData(optionSet.getOption(categoryName, "CompileDependents")); //$NON-NLS-1$
		    compileDependentsNo.addSelectionListener(new SelectionAdapter()
		    {
		        public void widgetSelected(SelectionEvent e)
		        {
		            Option option = (Option)compileDependentsNo.getData();
		            option.setValue(Boolean.FALSE);

		            // When CompileDependents is No this option is disabled.
		            compileOnlyInvalidDependents.setEnabled(false);
		            compileOnlyInvalidDependents.setSelection(false);
		            ((Option)compileOnlyInvalidDependents.getData()).setValue(Boolean.FALSE);
		            
		            compileSystemDependents.setEnabled(false);
		            compileSystemDependents.setSelection(false);
		            ((Option)compileSystemDependents.getData()).setValue(Boolean.FALSE);
		        }
		    });
		    RowData groupData = new RowData();
		    groupData.height = convertHeightInCharsToPixels(2);
		    compileDependentsNo.setLayoutData(groupData);
		   
            compileDependentsYes = new Button(compileOptionsGroup, SWT.RADIO);
            compileDependentsYes.setText(Messages.ETDB2CompileDialog_2);
	        compileDependentsYes.setData(optionSet.getOption(categoryName, "CompileDependents")); //$NON-NLS-1$
	        compileDependentsYes.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	                Option option = (Option)compileDependentsYes.getData();
	                option.setValue(Boolean.TRUE);

	                // Only when CompileDependents is Yes should this option be active.
	                compileOnlyInvalidDependents.setEnabled(true);
	                compileSystemDependents.setEnabled(true);
	            }
	        });
	        
	        // Now nest a composite group to to hold the last two selection options. The
	        // composite control indents the options nicely.
	        Composite subComposite = new Composite(compileOptionsGroup, SWT.NONE);
			RowLayout indentRowLayout = new RowLayout();
			indentRowLayout.type = SWT.VERTICAL;
			indentRowLayout.wrap = false;
			indentRowLayout.pack = true;
			indentRowLayout.justify = false;
			indentRowLayout.marginTop = 0;
			indentRowLayout.spacing = 0;
			indentRowLayout.marginLeft = convertWidthInCharsToPixels(indentChars);
			subComposite.setLayout(indentRowLayout);
			
	        // Now insert the compile only invalid objects checkbox.
	        compileOnlyInvalidDependents = new Button(subComposite, SWT.CHECK);
	        compileOnlyInvalidDependents.setText(Messages.ETDB2CompileDialog_3);
	        compileOnlyInvalidDependents.setEnabled(false);
	        compileOnlyInvalidDependents.setData(optionSet.getOption(categoryName, "CompileInvalidDependents")); //$NON-NLS-1$
	        compileOnlyInvalidDependents.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	                Option option = (Option)compileOnlyInvalidDependents.getData();
	                option.setValue(compileOnlyInvalidDependents.getSelection() ? Boolean.TRUE : Boolean.FALSE);
	            }
	        });

	        // Now add the compile system dependents checkbox.
	        compileSystemDependents = new Button(subComposite, SWT.CHECK);
	        compileSystemDependents.setText(Messages.ETDB2CompileDialog_4);
	        compileSystemDependents.setEnabled(false);
	        compileSystemDependents.setData(optionSet.getOption(categoryName, "CompileSystemDependents")); //$NON-NLS-1$
	        compileSystemDependents.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	                Option option = (Option)compileSystemDependents.getData();
	                option.setValue(compileSystemDependents.getSelection() ? Boolean.TRUE : Boolean.FALSE);
	            }
	        });
		}

		// Add One more checkbox 'Compile with Debug Info'
        compileWithDebug = new Button(compileOptionsGroup, SWT.CHECK);
        compileWithDebug.setText(Messages.ETDB2CompileDialog_5);
        RowData groupData = new RowData();
        groupData.height = convertHeightInCharsToPixels(2);
        compileWithDebug.setLayoutData(groupData);
        compileWithDebug.setData(optionSet.getOption(categoryName, "Debug")); //$NON-NLS-1$
        compileWithDebug.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                Option option = (Option)compileWithDebug.getData();
                option.setValue(compileWithDebug.getSelection() ? Boolean.TRUE : Boolean.FALSE);
            }
        });

		return compileOptionsGroup;
	}

	/**
	 * Get the title string of the dialog to be displayed. This will be
	 * based on the action in question.
	 */
	protected String getActionTitle()
	{
		return thunderboltAction.getName();
	}
}
