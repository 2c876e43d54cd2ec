/*
 * Preference page with one session auto-commit checkbox per licensed database platform, plus an
 * Oracle-only DBMS_OUTPUT option. Values go to and from ETConfigurationManager's preferences
 * through the ETPreferencesAdapter set in the constructor, and each checkbox is registered with
 * addField so the FieldEditorPreferencePage base class loads, saves and restores defaults for it.
 * createContents lets the base class build the editors and then ties the page to a help context
 * id.
 */
package com.lanronia.talon.ui.preferences;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.support.ETConfigurationManager;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * SQL Engine preferences page
 */
public class ETSQLEnginePreferencesPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.lanronia.talon.help.sql_engine_preferences_page"); //$NON-NLS-1$
		
		return control;
	}
	
	public ETSQLEnginePreferencesPage() {
		// GRID makes the base class lay the field editors out in a grid on the field editor
		// parent.
		super(FieldEditorPreferencePage.GRID);
		// The store is set here so it is in place before createContents builds and loads the field
		// editors.
		setPreferenceStore(new ETPreferencesAdapter(ETConfigurationManager.getPreferences()));
	}
	
	@Override
	public void init(IWorkbench workbench) {
		//noop
	}
	
	@Override
	public void createFieldEditors() {
		// add field editor
		Composite composite = getFieldEditorParent();

		Label group = new Label(composite, SWT.NONE);
		group.setText(ETMessages.ETSQLEnginePreferencesPage_0);

		Composite platformGroupComposite = new Composite(composite, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalIndent = 20;
		platformGroupComposite.setLayoutData(gd);

		// Each platform's checkbox appears only if ETLicenseManager reports that platform as
		// supported; the string argument is the preference key the checkbox stores under.
		if(ETLicenseManager.isPlatformSupported(EnumServerType.JDBC)){
			createAutoCommitItem(platformGroupComposite, ETMessages.ETSQLEnginePreferencesPage_2, "SESSION_AUTO_COMMIT_JDBC"); //$NON-NLS-1$
		}
		
		if(ETLicenseManager.isPlatformSupported(EnumServerType.DB2)){
			createAutoCommitItem(platformGroupComposite, ETMessages.ETSQLEnginePreferencesPage_3, "SESSION_AUTO_COMMIT_DB2"); //$NON-NLS-1$
		}
		if(ETLicenseManager.isPlatformSupported(EnumServerType.OS390)){
			createAutoCommitItem(platformGroupComposite, ETMessages.ETSQLEnginePreferencesPage_7, "SESSION_AUTO_COMMIT_OS390"); //$NON-NLS-1$
		}
		// The INTERBASE licence check covers two entries, one keyed for Firebird and one for
		// InterBase.
		if(ETLicenseManager.isPlatformSupported(EnumServerType.INTERBASE)){
			createAutoCommitItem(platformGroupComposite, ETMessages.ETSQLEnginePreferencesPage_9, "SESSION_AUTO_COMMIT_FIREBIRD"); //$NON-NLS-1$
			createAutoCommitItem(platformGroupComposite, ETMessages.ETSQLEnginePreferencesPage_8, "SESSION_AUTO_COMMIT_INTERBASE"); //$NON-NLS-1$
		}
		if(ETLicenseManager.isPlatformSupported(EnumServerType.SQLSERVER)){
			createAutoCommitItem(platformGroupComposite, ETMessages.ETSQLEnginePreferencesPage_4, "SESSION_AUTO_COMMIT_SQL_SERVER"); //$NON-NLS-1$
		}
		if(ETLicenseManager.isPlatformSupported(EnumServerType.ORACLE)){
			createAutoCommitItem(platformGroupComposite, ETMessages.ETSQLEnginePreferencesPage_5, "SESSION_AUTO_COMMIT_ORACLE"); //$NON-NLS-1$
		}
		if(ETLicenseManager.isPlatformSupported(EnumServerType.POSTGRESQL)){
			createAutoCommitItem(platformGroupComposite, ETMessages.ETSQLEnginePreferencesPage_10, "SESSION_AUTO_COMMIT_POSTGRESQL"); //$NON-NLS-1$
		}
		if(ETLicenseManager.isPlatformSupported(EnumServerType.SYBASE)){
			createAutoCommitItem(platformGroupComposite, ETMessages.ETSQLEnginePreferencesPage_6, "SESSION_AUTO_COMMIT_SYBASE"); //$NON-NLS-1$
		}
		
		// The Oracle output option goes in its own composite under the field editor parent,
		// outside the indented auto-commit group.
		if(ETLicenseManager.isPlatformSupported(EnumServerType.ORACLE)){
			createOracleFields(composite);
		}

		// Called last so the dialog font reaches every control created above.
		applyDialogFont(composite);		
	}

	private void createAutoCommitItem(Composite parent, String title, String preference) {
		// addField registers the editor with the page so it is loaded from and stored to the
		// preference store under the given key.
		addField(new BooleanFieldEditor(preference, title, parent));
	}
	
	private Composite createOracleFields(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		// An empty label takes the first row of the one-column layout, leaving a blank line above
		// the checkbox.
		new Label(composite, SWT.NONE);
		addField(new BooleanFieldEditor("DBMS_OUTPUT_RUN_MODE", ETMessages.ETSQLEnginePreferencesPage_1, composite)); //$NON-NLS-1$
		
		return composite;
	}
	
}

/* vim:set et sw=4 ts=4: */
