/*
 * Builds the first page of a tablespace drop wizard: a table of the objects to drop plus three
 * check boxes for dropping contents, dropping datafiles and cascading referential constraints.
 * Each box carries an EnumTablespaceProperties value as its "key" widget data. Each change to a
 * box writes its state into the option set of the wizard's action, under that value's string form.
 * createControl builds the boxes in createGroup before initializeButtons restores their states
 * from dialog settings, and performFinish saves those states back.
 */
package com.lanronia.talon.ui.wizards.dropwizard;

import com.lanronia.dbconnection.ServerVersion;
import com.lanronia.dbconnection.utils.options.OptionSet;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.translator.properties.EnumTablespaceProperties;

import java.util.Collection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

public class ETOracleDropWizardPage1 extends ETDropWizardPage1 implements SelectionListener {

	/**
	 * Dialog settings keys under which the three check box states are remembered between runs of
	 * the wizard.
	 */
	private final String contentButtonKey = "contentsButtonKey";
	private final String dropDatafileButtonKey = "dropDatafileButtonKey";
	private final String referentialButtonKey = "referentialButtonKey";
	
	protected Button btnContents;
	protected Button btnDropDatafile;
	protected Button btnReferentialIntegrity;
	private Label lblAreYouSure;
	
	/**
	 * True when the server's major version is below 9; in every shown path such servers keep the
	 * datafile box disabled and unchecked.
	 */
	private boolean oracle8;
	// Key of widget data
	private static final String KEY = "key";

	public ETOracleDropWizardPage1(String pageName, ServerVersion serverVersion, Collection<ObjectRoot> objRoots) {
		super(pageName, objRoots);
		// For example, a major version of 8 gives true, while 9 or higher gives false.
		oracle8 = (serverVersion.getMajor() < 9);
		setTitle(ETMessages.ETDropWizard_0); 
		setDescription(ETMessages.ETDropWizard_1); 
	}
	
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		lblAreYouSure = new Label(container, SWT.NONE);
		lblAreYouSure.setText(ETMessages.ETDropTablespaceDependencyDialog_3);
		lblAreYouSure.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		lstObjectNames = new Table(container, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		setItems();
		lstObjectNames.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		lstObjectNames.selectAll();
		// createGroup must run before initializeButtons and updateLabels, since both dereference
		// the buttons it creates.
		createGroup(container);
		setControl(container);
		initializeButtons();
		updateLabels();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.lanronia.talon.help.drop_tablespace_dependency_dialog");

		Dialog.applyDialogFont(parent);
	}

	@Override
	public void updateLabels() {
		// Exactly one display name selects the singular texts; any other count, including zero,
		// gets the plural texts.
		if (displayNames.length == 1) {
			setDescription(ETMessages.ETDropWizardSingle_1);
			lblAreYouSure.setText(ETMessages.ETDropTablespaceDependencyDialogSingle_3);
			btnContents.setText(ETMessages.ETOracleDropDialogSingle_0);
			btnReferentialIntegrity.setText(ETMessages.ETOracleDropDialogSingle_4);
		} else {
			setDescription(ETMessages.ETDropWizard_1);
			lblAreYouSure.setText(ETMessages.ETDropTablespaceDependencyDialog_3);
			btnContents.setText(ETMessages.ETOracleDropDialog_0);
			btnReferentialIntegrity.setText(ETMessages.ETOracleDropDialog_4);
		}
	}
	
	/**
	 * Restores each box from dialog settings and copies it into the action's option set, so the
	 * action starts out matching what is shown. A key never saved reads as false through
	 * IDialogSettings.getBoolean.
	 */
	private void initializeButtons() {
		OptionSet setOptions = getETAction().getOptionSet();
		btnContents.setSelection(getDialogSettings().getBoolean(contentButtonKey));
		setOptions.setOption(btnContents.getData(KEY).toString() , btnContents.getSelection());
		// The datafile box is usable only on version 9 or later servers and only while contents is
		// checked.
		btnDropDatafile.setEnabled(!oracle8 && btnContents.getSelection());
		btnDropDatafile.setSelection(!oracle8 && getDialogSettings().getBoolean(dropDatafileButtonKey));
		setOptions.setOption(btnDropDatafile.getData(KEY).toString() , btnDropDatafile.getSelection());
		btnReferentialIntegrity.setEnabled(btnContents.getSelection());
		btnReferentialIntegrity.setSelection(getDialogSettings().getBoolean(referentialButtonKey));
		setOptions.setOption(btnReferentialIntegrity.getData(KEY).toString() , btnReferentialIntegrity.getSelection());
	}
	
	/**
	 * Lays out the three boxes in one column; the datafile and referential boxes get a 20 pixel
	 * indent so they sit visually under the contents box they depend on.
	 */
	public void createGroup(Composite parent) {
		Composite pane = new Composite(parent, SWT.NONE);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gridLayoutPane = new GridLayout();
		gridLayoutPane.numColumns = 1;
		pane.setLayout(gridLayoutPane);

		// contents
		GridData btnContentsData = new GridData(SWT.FILL, SWT.FILL, true, false);
		btnContents = createSelectButton(pane, SWT.CHECK, ETMessages.ETOracleDropDialog_0, EnumTablespaceProperties.Contents, Boolean.TRUE, true);
		btnContents.setLayoutData(btnContentsData);

		// datafile		
	    GridData btnDropDatafileData = new GridData(SWT.FILL, SWT.FILL, true, true);
	    btnDropDatafileData.horizontalIndent = 20;
		// Starts disabled; initializeButtons or a click on contents decides whether it becomes
		// usable.
		btnDropDatafile = createSelectButton(pane, SWT.CHECK, ETMessages.ETOracleDropDialog_3, EnumTablespaceProperties.Datafiles, Boolean.TRUE, false);
		btnDropDatafile.setLayoutData(btnDropDatafileData);
		if (oracle8) {
			btnDropDatafile.setEnabled(false);
			btnDropDatafile.setSelection(false);
		}

		// Referential integrity
		GridData btnReferentialIntegrityData = new GridData(SWT.FILL, SWT.FILL, true, false);
		btnReferentialIntegrity = createSelectButton(pane, SWT.CHECK, ETMessages.ETOracleDropDialog_4, EnumTablespaceProperties.CascadeConstraints, Boolean.TRUE, true);
		btnReferentialIntegrityData.horizontalIndent = 20;
		btnReferentialIntegrity.setLayoutData(btnReferentialIntegrityData);
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
		// do nothing
	}

	/**
	 * Keeps the option set in step with the boxes. A datafile click records only its own state and
	 * returns. A contents click updates the two dependent boxes, and the clicked button's own
	 * state is recorded at the end.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() instanceof Button) {
			Button source = (Button) e.getSource();
			OptionSet setOptions = getETAction().getOptionSet();
			
			if (source.equals(btnDropDatafile)) {
				setOptions.setOption(btnDropDatafile.getData(KEY).toString() , btnDropDatafile.getSelection());
				return;
			}
			if (source.equals(btnContents)) {
				// Turning Contents on -> off, 
				// side effect: Datafile off
				// side effect: referential integrity off
				btnDropDatafile.setEnabled(!this.oracle8 && btnContents.getSelection());
				btnReferentialIntegrity.setEnabled(btnContents.getSelection());
				// When contents is turned on, the dependent boxes keep their current checks and
				// those are re-recorded. When it is turned off, both are unchecked and recorded as
				// false, so no cascade option outlives its parent.
				if(btnContents.getSelection()) {
					setOptions.setOption(btnDropDatafile.getData(KEY).toString() , btnDropDatafile.getSelection());
					setOptions.setOption(btnReferentialIntegrity.getData(KEY).toString() , btnReferentialIntegrity.getSelection());
				} else { 
					btnDropDatafile.setSelection(btnContents.getSelection());
					btnReferentialIntegrity.setSelection(btnContents.getSelection());
					setOptions.setOption(btnDropDatafile.getData(KEY).toString() , false);
					setOptions.setOption(btnReferentialIntegrity.getData(KEY).toString() , false);
				}
			}
			// Reached for contents and referential integrity clicks, recording the clicked box
			// itself.
			setOptions.setOption(source.getData(KEY).toString() , source.getSelection());
		}
	}
	
	@Override
	public void performFinish() {
		IDialogSettings dialogSetting = getDialogSettings();
		// Saved before the superclass finishes so the next run's initializeButtons shows the same
		// choices.
		dialogSetting.put(contentButtonKey, btnContents.getSelection());
		dialogSetting.put(dropDatafileButtonKey, btnDropDatafile.getSelection());
		dialogSetting.put(referentialButtonKey, btnReferentialIntegrity.getSelection());
		super.performFinish();
	}
	
	/**
	 * Stores the option key on the widget and registers this page as its selection listener, which
	 * is how widgetSelected learns of every box change.
	 */
	private Button createSelectButton(Composite composite, int style, String text, Object key, Object value, boolean enabled) {
		Button button = new Button(composite, style);
		button.setText(text);
		button.setData(KEY, key);
		button.setData("value", value);
		button.setEnabled(enabled);
		button.addSelectionListener(this);
		return button;
	}
	
	public Action getETAction() {
		// Assumes the hosting wizard is an ETDropWizard; any other wizard type makes this cast
		// throw ClassCastException.
		return ((ETDropWizard) getWizard()).getThunderboltAction();
	}
}
