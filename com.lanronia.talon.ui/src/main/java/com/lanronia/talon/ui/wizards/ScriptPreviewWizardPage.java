/*
 * Wizard page that shows a generated SQL script in a read-only viewer, with two radio buttons to
 * choose between running it and opening it in an SQL editor. The initial choice comes from the
 * dialog settings under SCRIPT_PREVIEW_OPEN_SQL_EDITOR, and saveSettings writes it back. Each time
 * the page is shown it asks the hosting wizard, which must be an ETDropWizard, to load the
 * preview. The wizard then pushes the script in through setText. createControl has to run before
 * setText, saveSettings or dispose, because they use the viewer, document and button it creates.
 */
package com.lanronia.talon.ui.wizards;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.utils.ETParserVersionSupport;
import com.lanronia.talon.ui.sql.SQLSourceViewerConfiguration;
import com.lanronia.talon.ui.wizards.dropwizard.ETDropWizard;
import com.idera.sql.model.infrastructure.EnumParserVersion;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ScriptPreviewWizardPage extends WizardPage {

	/**
	 * The dialog-settings key holding whether the open-in-editor option was last selected.
	 */
	public static final String SCRIPT_PREVIEW_OPEN_SQL_EDITOR = "dialog_setting_script_preview_mode"; //$NON-NLS-1$
	
	private String datasourceID;
	private SourceViewer textViewer;
	private Document document;
	private Button execute;
	private Button openEditor;
	
	public ScriptPreviewWizardPage(String pageName, String dsID) {
		super(pageName);
		datasourceID = dsID;
		setTitle(Messages.ScriptPreviewWizardPage_3);
		setDescription(Messages.ScriptPreviewWizardPage_4);
		
	}	
	
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// Three columns put the label and both radio buttons on one row, and the script viewer
		// below spans all three.
		container.setLayout(new GridLayout(3, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		
		createButtons(container);
		createStyledText(container);

		setControl(container);
		Dialog.applyDialogFont(parent);		
	}
	
	private void createButtons(Composite container) {
		Label label = new Label(container, SWT.CENTER);
		label.setText(Messages.ScriptPreviewWizardPage_0);
		
		// getBoolean returns false when the key was never stored, so on first use the execute
		// option is selected.
		boolean openPreviewInSQLEditor = getDialogSettings().getBoolean(SCRIPT_PREVIEW_OPEN_SQL_EDITOR);
				
		execute = new Button(container, SWT.RADIO);
		execute.setText(Messages.ScriptPreviewWizardPage_1);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.horizontalIndent = 20;
		execute.setLayoutData(gd);
		execute.setSelection(!openPreviewInSQLEditor);
		
		openEditor = new Button(container, SWT.RADIO);
		openEditor.setText(Messages.ScriptPreviewWizardPage_2);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.horizontalIndent = 20;
		openEditor.setLayoutData(gd);
		// The two radios are exclusive: exactly one starts selected, as the complement of the
		// stored flag.
		openEditor.setSelection(openPreviewInSQLEditor);
	}
	

	protected void createStyledText( Composite composite )
	{
		int style = SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.READ_ONLY;
		
		// No vertical or overview ruler is given; the true flag makes the viewer show an overview
		// ruler if one is attached.
		textViewer = new SourceViewer(composite, null, null, true, style);
		StyledText styledText = textViewer.getTextWidget();
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 3;
		styledText.setLayoutData( gridData );
		
		Font font = JFaceResources.getTextFont();
		styledText.setFont( font );
		// MOD1 is the platform's primary modifier, so Ctrl+A (Command+A on macOS) selects the
		// whole script.
		styledText.setKeyBinding( 'A' | SWT.MOD1, ST.SELECT_ALL );
		
		document = new Document(""); //$NON-NLS-1$
		textViewer.setDocument(document);
		// The document is attached before configuration, and any earlier configuration is removed
		// before the SQL configuration is applied.
		textViewer.unconfigure();
		SQLSourceViewerConfiguration configuration = new SQLSourceViewerConfiguration();
		configuration.setParserVersion(getParserVersion());
		textViewer.configure(configuration);
	}
	
	private EnumParserVersion getParserVersion()
	{		
		// An unknown or null datasource id falls back to the default Oracle parser, so the viewer
		// always gets a parser version.
		if (datasourceID != null && ETConfigurationManager.getDatasourcebyID(datasourceID) != null)
		{							
			return ETParserVersionSupport.getParserVersionByDatasource(ETConfigurationManager.getDatasourcebyID(datasourceID));
		}	
		
		return ETParserVersionSupport.getDefaultParser(EnumServerType.ORACLE);
	}
	
	public void setText(String content) {
		// Replaces the whole viewer content; it fails if createControl has not yet built the
		// document.
		document.set(content);
	}
	
	public void saveSettings(IDialogSettings settings) {
		// Only the editor button's state is stored, because the execute button is always its
		// opposite.
		settings.put(SCRIPT_PREVIEW_OPEN_SQL_EDITOR, openEditor.getSelection());
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Runs each time the page becomes visible, but the wizard regenerates the script only
		// while its loadPreview flag is set.
		if(visible) {
			((ETDropWizard)getWizard()).loadPreview();
		}
	}

	@Override
	public void dispose() {
		// Empties the document and removes the viewer's SQL configuration when the page is
		// disposed.
		document.set(""); //$NON-NLS-1$
		textViewer.unconfigure();
	}

}
