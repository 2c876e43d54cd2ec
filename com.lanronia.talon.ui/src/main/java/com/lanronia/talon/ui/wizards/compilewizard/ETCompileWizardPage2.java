package com.lanronia.talon.ui.wizards.compilewizard;

import com.lanronia.talon.ui.wizards.ScriptPreviewWizardPage;

/**
 * The page of the compile wizard that previews the script and chooses between executing it and opening it in the SQL editor.
 */
public class ETCompileWizardPage2 extends ScriptPreviewWizardPage
{
	public ETCompileWizardPage2(String pageName, String datasourceID)
	{
		super(pageName, datasourceID);
	}
}
