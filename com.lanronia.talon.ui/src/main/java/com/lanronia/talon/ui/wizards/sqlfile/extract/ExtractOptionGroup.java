/*
 * Holds four SWT check boxes for extraction options, restoring their state from dialog settings
 * and writing it back. The constructor builds the buttons through createControl, so loadOptions
 * must be called after construction. loadOptions sets labels, disables options by server type, and
 * selects each box from a stored key or a default. saveOptions writes the same four keys, so the
 * next load restores the user's last choices.
 */
package com.lanronia.talon.ui.wizards.sqlfile.extract;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.support.ETConfigurationManager;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Options used in the Extract Wizard
 * 
 * 
 */
public class ExtractOptionGroup extends Composite {

	private Button extractDependentObjectsOption;
	private Button addUseStatementOption;
	private Button extractStorageOption;
	private Button addDropStatementOption;

	public ExtractOptionGroup(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createControl();
	}

	public void loadOptions(IDialogSettings settings, EnumServerType serverType) {
		extractDependentObjectsOption
				.setText(ETMessages.ETExtractOptionWizardPage_1);
		addUseStatementOption
				.setText(ETMessages.ETExtractOptionWizardPage_2);
		// The USE option is disabled for Oracle and DB2, but a stored selection is still applied
		// to it below.
		if (serverType == EnumServerType.ORACLE
				|| serverType == EnumServerType.DB2) {
			addUseStatementOption.setEnabled(false);
		}
		
		extractStorageOption
				.setText(ETMessages.ETExtractOptionWizardPage_3);
		if (serverType == EnumServerType.SQLSERVER
				|| serverType == EnumServerType.SYBASE) {
			// This option is not supported in SQL Server
			extractStorageOption.setEnabled(false);
		}
		
		addDropStatementOption
				.setText(ETMessages.ETExtractOptionWizardPage_4);
		
		// Extract options
		// Done because after each extraction options are saved
		if (settings.get("ScriptDependencies") != null) {
			extractDependentObjectsOption.setSelection(settings
					.getBoolean("ScriptDependencies"));
		} else {
			// With no stored value, the DDLEXTRACT_EXTRACT_DEPENDENCIES preference decides,
			// combined with isEnabled; nothing here disables this box, so the preference alone
			// sets it.
			extractDependentObjectsOption.setSelection(ETConfigurationManager
					.getPreferences().getBoolean("DDLEXTRACT_EXTRACT_DEPENDENCIES")
					&& extractDependentObjectsOption.isEnabled());
		}
		
		if (settings.get("ScriptUse") != null) {
			addUseStatementOption.setSelection(settings.getBoolean("ScriptUse"));
		} else {
			addUseStatementOption
					.setSelection(false);
		}
		
		if (settings.get("ScriptStorage") != null) {
			extractStorageOption.setSelection(settings
					.getBoolean("ScriptStorage"));
		} else {
			// Storage defaults to checked unless it was disabled above, so a fresh load for Oracle
			// selects it while SQL Server or Sybase leaves it clear.
			extractStorageOption.setSelection(extractStorageOption.isEnabled());
		}
		
		if (settings.get("ScriptDrop") != null) {
			addDropStatementOption
					.setSelection(settings.getBoolean("ScriptDrop"));
		} else {
			addDropStatementOption.setSelection(false);
		}
	}

	protected void createControl() {

		// Buttons appear in creation order; loadOptions dereferences each one, relying on this
		// having run from the constructor.
		extractDependentObjectsOption = new Button(this, SWT.CHECK);
		addUseStatementOption = new Button(this, SWT.CHECK);
		extractStorageOption = new Button(this, SWT.CHECK);
		addDropStatementOption = new Button(this, SWT.CHECK);

	}

	public void saveOptions(IDialogSettings settings) {
		if (settings == null) {
			return;
		}
		// Keys must match those read in loadOptions, or the next load falls back to defaults.
		settings.put("ScriptDependencies",
				extractDependentObjectsOption.getSelection());
		settings.put("ScriptUse",
				addUseStatementOption.getSelection());
		settings.put("ScriptStorage",
				extractStorageOption.getSelection());
		settings.put("ScriptDrop",
				addDropStatementOption.getSelection());
	}

}
