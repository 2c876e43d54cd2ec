/*
 * Builds the first page of a compile wizard: a list of the objects to compile plus checkboxes for
 * compile options. Each checkbox appears only when the wizard's option set has a matching entry in
 * the Compile category. Each checkbox keeps its Option as widget data and writes its state
 * straight into that Option, so the wizard's action sees each change, and each click flags the
 * wizard to reload its preview. Checkbox states are restored from dialog settings when the page is
 * built and saved back in performFinish. The two dependent-scope boxes are enabled only while the
 * compile-dependents box is ticked, and unticking it clears them.
 */
package com.lanronia.talon.ui.wizards.compilewizard;

import com.lanronia.dbconnection.utils.options.Option;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.ui.wizards.Messages;
import com.lanronia.talon.ui.wizards.dropwizard.ETDropWizard;
import com.lanronia.talon.ui.wizards.dropwizard.ETDropWizardPage1;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

public class ETCompileWizardPage1 extends ETDropWizardPage1 {
	/**
	 * Dialog-settings keys under which the checkbox states persist between runs of the wizard.
	 */
	public static final String COMPILE_DEPENDENTS_KEY =  "compileDependentsKey";
	public static final String COMPILE_ONLYINVALID_DEPENDENTS_KEY = "compileOnlyInvalidDependentsKey";
	public static final String COMPILE_SYSTEM_DEPENDENTS_KEY = "compileSystemDependentsKey";
	private static final String COMPILE_WITH_DEBUG_KEY = "compileWithDebugKey";
	
	/**
	 * Option names looked up in the Compile category; a name with no entry means its checkbox is
	 * never created.
	 */
	private static final String COMPILE_WITH_DEBUG = "Debug";
	private static final String COMPILE_DEPENDENTS = "CompileDependents";
	private static final String COMPILE_ONLYINVALID_DEPENDENTS = "CompileInvalidDependents";
	private static final String COMPILE_SYSTEM_DEPENDENTS = "CompileSystemDependents";
	
	/**
	 * Each button stays null when its option is unsupported, so every use below sits behind the
	 * same supportsOption check.
	 */
	private Button compileWithDebug;
	private Button compileDependents;
	private Button compileOnlyInvalidDependents;
	private Button compileSystemDependents;
	
	/**
	 * Lower-cased display name of the object type, filled into the list label, the page title and
	 * the description.
	 */
	private String objectType;
	
	private static final String TBL_CATEGORY_NAME = "Compile";
		
	/**
	 * Create the wizard page.
	 */
	public ETCompileWizardPage1(String pageName, Collection<ObjectRoot> objRoots) {
		super(pageName, objRoots);

		// Only the first object's type is read, so objRoots must not be empty; an empty collection
		// makes next() throw NoSuchElementException.
		EnumObjectType objType = objRoots.iterator().next().getObjectIdentifier().getType_();
		objectType = com.lanronia.talon.core.support.ETMessages.getStringByField(objType.toString()).toLowerCase();
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));

		Label lblObjectsToCompile = new Label(container, SWT.NULL);
		lblObjectsToCompile.setText(MessageFormat.format(Messages.ETCompileWizardPage_2, objectType));
		lblObjectsToCompile.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// setItems, from the parent page, is called as soon as the table exists so the list is
		// filled before layout.
		lstObjectNames = new Table(container, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.HIDE_SELECTION);
		setItems();
		lstObjectNames.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Must run before initializeButtons, which reads and sets the checkboxes created here.
		createCompileOptionsControl(container);

		setControl(container);

		initializeButtons();
		updateTitle();

		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.lanronia.talon.help.compile_wizard_page_1"); //$NON-NLS-1$
			
		Dialog.applyDialogFont(parent);
	}

	private void updateTitle() {
		setTitle(MessageFormat.format(Messages.ETCompileWizardPage_0, objectType));
		setDescription(MessageFormat.format(Messages.ETCompileWizardPage_1, objectType));
	}

	private void initializeButtons() {
		boolean selection;
		
		// IDialogSettings.getBoolean gives false for a key never stored, so on first use every box
		// starts unticked.
		if (supportsOption(COMPILE_WITH_DEBUG)) {
			selection = getDialogSettings().getBoolean(ETCompileWizardPage1.COMPILE_WITH_DEBUG_KEY);
			compileWithDebug.setSelection(selection);
			// The restored state is pushed into the Option as well, because the listeners only do
			// that on a user click.
			setOptionValue(compileWithDebug, selection);
		}

		if (supportsOption(COMPILE_DEPENDENTS)) {
			selection = getDialogSettings().getBoolean(ETCompileWizardPage1.COMPILE_DEPENDENTS_KEY);
			compileDependents.setSelection(selection);
			setOptionValue(compileDependents, selection);
			
			if (supportsOption(COMPILE_ONLYINVALID_DEPENDENTS)) {
				// A sub-option box is enabled only while dependents is ticked; its saved value is
				// still loaded, but performFinish stored false for it whenever dependents was off.
				compileOnlyInvalidDependents.setEnabled(compileDependents.getSelection());
				selection = getDialogSettings().getBoolean(ETCompileWizardPage1.COMPILE_ONLYINVALID_DEPENDENTS_KEY);
				compileOnlyInvalidDependents.setSelection(selection);
				setOptionValue(compileOnlyInvalidDependents, selection);
			}

			if (supportsOption(COMPILE_SYSTEM_DEPENDENTS)) {
				compileSystemDependents.setEnabled(compileDependents.getSelection());
				selection = getDialogSettings().getBoolean(ETCompileWizardPage1.COMPILE_SYSTEM_DEPENDENTS_KEY);
				compileSystemDependents.setSelection(selection);
				setOptionValue(compileSystemDependents, selection);
			}
		}
	}

	private void createCompileOptionsControl(Composite composite) {
		Composite parent = new Composite(composite, SWT.NONE);
		parent.setLayout(new GridLayout());
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		if (supportsOption(COMPILE_WITH_DEBUG)) {
			/*
			 * Compile With Debug
			 */
			compileWithDebug = new Button(parent, SWT.CHECK);
			compileWithDebug.setText(Messages.ETOracleCompileDialog_5);
			// Keeping the Option as widget data lets setOptionValue and the listeners reach it
			// from the button alone.
			compileWithDebug.setData(getThunderboltOption(COMPILE_WITH_DEBUG));

			compileWithDebug.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					setOptionValue(compileWithDebug, compileWithDebug.getSelection());
					setLoadPreview();
				}
			});
		}
		
		if (supportsOption(COMPILE_DEPENDENTS)) {
			/*
			 * Recompile Dependents
			 */
			compileDependents = new Button(parent, SWT.CHECK);
			compileDependents.setText(Messages.ETOracleCompileDialog_2);
			compileDependents.setData(getThunderboltOption(COMPILE_DEPENDENTS));

			compileDependents.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean selection = compileDependents.getSelection();
					setOptionValue(compileDependents, selection);
					
					if (supportsOption(COMPILE_ONLYINVALID_DEPENDENTS)) {
						compileOnlyInvalidDependents.setEnabled(selection);
						
						// Unticking dependents clears each sub-option in both the UI and its
						// Option, so a disabled box cannot pass a stale true to the compile.
						if (!selection) {
							compileOnlyInvalidDependents.setSelection(false);
							setOptionValue(compileOnlyInvalidDependents, selection);
						}
					}

					if (supportsOption(COMPILE_SYSTEM_DEPENDENTS)) {
						compileSystemDependents.setEnabled(selection);
						
						if (!selection) {
							compileSystemDependents.setSelection(false);
							setOptionValue(compileSystemDependents, selection);
						}
					}
					
					setLoadPreview();
				}
			});

			if (supportsOption(COMPILE_ONLYINVALID_DEPENDENTS)) {
				compileOnlyInvalidDependents = createButton(parent, Messages.ETOracleCompileDialog_3, ETCompileWizardPage1.COMPILE_ONLYINVALID_DEPENDENTS);
			}

			if (supportsOption(COMPILE_SYSTEM_DEPENDENTS)) {
				compileSystemDependents = createButton(parent, Messages.ETOracleCompileDialog_4, ETCompileWizardPage1.COMPILE_SYSTEM_DEPENDENTS);
			}
		}
	}

	/**
	 * Builds a sub-option checkbox that starts disabled; initializeButtons enables it afterwards
	 * if dependents is ticked. Its listener writes Boolean.TRUE or Boolean.FALSE to the Option, as
	 * setOptionValue does for the other boxes.
	 */
	private Button createButton(Composite parent, String text, final String optionName) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setEnabled(false);
		button.setData(getThunderboltOption(optionName));

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Option option = (Option) button.getData();
				option.setValue((button.getSelection()) ? Boolean.TRUE : Boolean.FALSE);
				setLoadPreview();
			}
		});
		
		GridData layoutData = new GridData();
		// The 20-pixel indent shows the box as nested under the dependents option.
		layoutData.horizontalIndent = 20;
		button.setLayoutData(layoutData);

		return button;
	}
	
	/**
	 * Saves each supported box's state before handing over to the parent's finish.
	 */
	public void performFinish() {
		IDialogSettings dialogSetting = getDialogSettings();

		if (supportsOption(COMPILE_WITH_DEBUG)) {
			dialogSetting.put(COMPILE_WITH_DEBUG_KEY, compileWithDebug.getSelection());
		}
		
		if (supportsOption(COMPILE_DEPENDENTS)) {
			dialogSetting.put(COMPILE_DEPENDENTS_KEY, compileDependents.getSelection());

			if (supportsOption(COMPILE_ONLYINVALID_DEPENDENTS)) {
				// Stores false whenever dependents is off, whatever the sub-box shows; only
				// dependents ticked and only-invalid ticked stores true.
				dialogSetting.put(COMPILE_ONLYINVALID_DEPENDENTS_KEY, (compileDependents.getSelection()) ? compileOnlyInvalidDependents.getSelection() : false);
			}

			if (supportsOption(COMPILE_SYSTEM_DEPENDENTS)) {
				dialogSetting.put(COMPILE_SYSTEM_DEPENDENTS_KEY, (compileDependents.getSelection()) ? compileSystemDependents.getSelection() : false);
			}
		}
		
		super.performFinish();
	}
	
	private Option getThunderboltOption(String optionName) {
		// The cast assumes this page belongs to an ETDropWizard. Whatever getOption returns is
		// passed on, and supportsOption reads null as unsupported.
		return ((ETDropWizard) getWizard()).getThunderboltAction().getOptionSet().getOption(TBL_CATEGORY_NAME, optionName);
	}
	
	/**
	 * Each call repeats the full lookup through the wizard, so it depends on the page already
	 * being attached to its wizard.
	 */
	private boolean supportsOption(String optionName) {
		// CHECK if thunderbolt option name is found for specific dbms
		if (getThunderboltOption(optionName) != null) {
			return true;
		}

		return false;
	}
	
	/**
	 * The button's data must be the Option set when the button was created, or this cast fails.
	 */
	private void setOptionValue(Button button, boolean selection) {
		((Option) button.getData()).setValue(selection);
	}

	private void setLoadPreview() {
		// Indicate that load preview needs to be executed due to change in option
		((ETDropWizard) getWizard()).setLoadPreview(true);
	}
}
