/*
 * Preference page that edits connection and script-generation settings held in the shared
 * ETConfigurationManager preferences. init wraps those preferences in an ETPreferencesAdapter for
 * the page. createContents builds a timeout spinner and a group of DDL check boxes. When the
 * license allows Oracle, it also adds a data-dictionary radio group and a DBA check box, then
 * loads every widget from the preferences. performApply writes the widget values back under the
 * same keys, and performOk runs it first. performDefaults only resets the widgets, so nothing is
 * stored until Apply or OK.
 */
package com.lanronia.talon.ui.preferences;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.support.ETConfigurationManager;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * General preferences page
 */
public class ETGeneralPreferencesPage extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Holds the value stored under DBMS_CONNECTION_TIMEOUT. It has a minimum of 0 and a step of 1,
	 * and no maximum is set, so the Spinner's default maximum applies.
	 */
	private Spinner connectionTimeout;
	
	private static final int INCREMENT = 1;
	private static final int MINIMUM_TIMEOUT = 0;
	
	private Button extractDependentObjectsOption;
	private Button addUseStatementOption;
	private Button extractStorageOption;
	private Button addDropStatementOption;
	/**
	 * These four fields are built only when the Oracle groups are created and stay null otherwise,
	 * so every read of them sits behind a null check.
	 */
	private Button allViews;
	private Button dbaViews;
	private Button rolebasedViews;
	private Button checkForDBA;
	
	public ETGeneralPreferencesPage() {
	}

	@Override
	public void init(IWorkbench workbench) {
		// The adapter wraps the same Preferences object that initializeButtons and performApply
		// read and write directly.
		setPreferenceStore(new ETPreferencesAdapter(ETConfigurationManager.getPreferences()));
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite containerSpinner = new Composite(container, SWT.NONE);
		containerSpinner.setLayout(new GridLayout(2, false));
		// The label and spinner get their own two-column composite so they sit side by side inside
		// the one-column container.
		containerSpinner.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));
		
		Label lblConnectionTimeout = new Label(containerSpinner, SWT.NONE);
		lblConnectionTimeout.setText(ETMessages.ETGeneralPreferencesPage_2);
		lblConnectionTimeout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
						
		connectionTimeout = new Spinner(containerSpinner, SWT.BORDER);		
		connectionTimeout.setIncrement(INCREMENT);
		connectionTimeout.setMinimum(MINIMUM_TIMEOUT);
		connectionTimeout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		
		createDDLGroup(container);
		
		// When Oracle is not supported, both Oracle groups are skipped and their fields remain
		// null.
		if(ETLicenseManager.isPlatformSupported(EnumServerType.ORACLE)) {
			createOracleDataDictionaryViewUsageOptionGroup(container);
			createCheckForDBA(container);
		}
		
		// This must follow every create call, because it sets selections on the buttons those
		// calls create. Run earlier, the DDL check-box fields would still be null.
		initializeButtons();
		
		applyDialogFont(parent);
		// Ties the page to its context help entry, so a help request on this page opens that
		// topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.lanronia.talon.help.general_preferences_page"); //$NON-NLS-1$
		
		return parent;
	}
	
	private void initializeButtons() {
		Preferences store = ETConfigurationManager.getPreferences();
		// Values are read straight from the preferences, so the widgets show what is currently
		// saved, not the defaults.
		connectionTimeout.setSelection(store.getInt("DBMS_CONNECTION_TIMEOUT")); //$NON-NLS-1$
		
		extractDependentObjectsOption.setSelection(store.getBoolean("DDLEXTRACT_EXTRACT_DEPENDENCIES")); //$NON-NLS-1$
		addUseStatementOption.setSelection(store.getBoolean("DDLEXTRACT_USE_STMT")); //$NON-NLS-1$
		extractStorageOption.setSelection(store.getBoolean("DDLEXTRACT_STORAGE_INFO")); //$NON-NLS-1$
		addDropStatementOption.setSelection(store.getBoolean("DDLEXTRACT_USE_DROP")); //$NON-NLS-1$
		
		// The Oracle radio buttons and check box exist only when their groups were created.
		if(allViews != null) {
			allViews.setSelection(store.getBoolean("ALL_VIEWS")); //$NON-NLS-1$
		}
		if(allViews != null) {
			dbaViews.setSelection(store.getBoolean("DBA_VIEWS")); //$NON-NLS-1$
		}
		if(rolebasedViews != null) {
			rolebasedViews.setSelection(store.getBoolean("ROLEBASED_VIEWS")); //$NON-NLS-1$
		}
		
		if(checkForDBA != null) {
			checkForDBA.setSelection(store.getBoolean("CHECK_FOR_DBA")); //$NON-NLS-1$
		}
	}
	
	private void createDDLGroup(Composite parent){
		final Group optionsGroup = new Group(parent, SWT.NONE);
		optionsGroup.setText(ETMessages.ETExtractOption_0);
		optionsGroup.setLayout(new GridLayout());
	    optionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
		extractDependentObjectsOption = new Button(optionsGroup, SWT.CHECK);
		extractDependentObjectsOption.setText(ETMessages.ETExtractOption_1);
		addUseStatementOption = new Button(optionsGroup, SWT.CHECK);
		addUseStatementOption.setText(ETMessages.ETExtractOption_2);
		extractStorageOption = new Button(optionsGroup, SWT.CHECK);
		extractStorageOption.setText(ETMessages.ETExtractOption_3);
		addDropStatementOption = new Button(optionsGroup, SWT.CHECK);
		addDropStatementOption.setText(ETMessages.ETExtractOption_4);
	}
	
	@Override
	public boolean performOk() {		
		// Writing the widget values before delegating means OK saves the current settings even if
		// Apply was never pressed.
		performApply();
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		// These defaults change only the widgets. A default timeout of 30 is saved only when Apply
		// or OK runs performApply.
		connectionTimeout.setSelection(30);
		
		extractDependentObjectsOption.setSelection(ETConfigurationManager.getPreferences().getBoolean("false")); //$NON-NLS-1$
		addUseStatementOption.setSelection(false);
		extractStorageOption.setSelection(true);
		addDropStatementOption.setSelection(false);		
		
		// Of the three radio buttons, only the role-based one is left selected by default.
		if(allViews != null) {
			allViews.setSelection(false);
		}
		if(dbaViews != null) {
			dbaViews.setSelection(false);
		}
		if(rolebasedViews != null) {
			rolebasedViews.setSelection(true);
		}
		
		if(checkForDBA != null) {
			checkForDBA.setSelection(true);
		}
	}
	
	@Override
	protected void performApply() {
		Preferences store = ETConfigurationManager.getPreferences();
		// Each key written here matches the key read in initializeButtons, so a value saved here
		// is shown again the next time the page opens.
		store.setValue("DBMS_CONNECTION_TIMEOUT", connectionTimeout.getSelection()); //$NON-NLS-1$
		
		store.setValue("DDLEXTRACT_EXTRACT_DEPENDENCIES", extractDependentObjectsOption.getSelection()); //$NON-NLS-1$
		store.setValue("DDLEXTRACT_USE_STMT", addUseStatementOption.getSelection()); //$NON-NLS-1$
		store.setValue("DDLEXTRACT_STORAGE_INFO", extractStorageOption.getSelection()); //$NON-NLS-1$
		store.setValue("DDLEXTRACT_USE_DROP", addDropStatementOption.getSelection()); //$NON-NLS-1$
		
		// Without the Oracle group, the stored values become false, false and true, matching the
		// radio defaults set in performDefaults.
		store.setValue("ALL_VIEWS", allViews != null ? allViews.getSelection() : false); //$NON-NLS-1$
		store.setValue("DBA_VIEWS", dbaViews != null ? dbaViews.getSelection() : false); //$NON-NLS-1$
		store.setValue("ROLEBASED_VIEWS", rolebasedViews != null? rolebasedViews.getSelection() : true); //$NON-NLS-1$
		
		// CHECK_FOR_DBA is not written at all when its check box was never created, so the saved
		// value stays as it was.
		if(checkForDBA != null) {
			store.setValue("CHECK_FOR_DBA", checkForDBA.getSelection()); //$NON-NLS-1$
		}
	}

	/**
	 * Method creates option to control what Data Dictionary view will be used during generation script
	 * @param parent
	 */
	private void createOracleDataDictionaryViewUsageOptionGroup(Composite parent) {
		final Group advancedOptionsGroup = new Group(parent, SWT.NONE);
		advancedOptionsGroup.setText(ETMessages.ETOracleDataDictionaryViewUsageOption_0);
		
		advancedOptionsGroup.setLayout(new GridLayout());
		advancedOptionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// All three radios share one Group, so SWT keeps them mutually exclusive and exactly one
		// can be selected at a time.
		rolebasedViews = new Button(advancedOptionsGroup, SWT.RADIO);
		rolebasedViews.setText(ETMessages.ETOracleDataDictionaryViewUsageOption_1);
		
		dbaViews = new Button(advancedOptionsGroup, SWT.RADIO);
		dbaViews.setText(ETMessages.ETOracleDataDictionaryViewUsageOption_2);
		
		allViews = new Button(advancedOptionsGroup, SWT.RADIO);
		allViews.setText(ETMessages.ETOracleDataDictionaryViewUsageOption_3);		
	}
	
	/**
	 * Builds a single check box in its own group. Its state is stored under CHECK_FOR_DBA and
	 * defaults to checked.
	 */
	private void createCheckForDBA(Composite parent) {
		final Group dbaCheck = new Group(parent, SWT.NONE);
		dbaCheck.setText(ETMessages.ETOracleCheckForDBA_0);
		
		dbaCheck.setLayout(new GridLayout());
		dbaCheck.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		checkForDBA = new Button(dbaCheck, SWT.CHECK);
		checkForDBA.setText(ETMessages.ETOracleCheckForDBA_1);
	}
}
