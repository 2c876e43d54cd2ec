package com.lanronia.talon.ui.wizards.dropwizard;

import com.lanronia.talon.ui.wizards.ScriptPreviewWizardPage;

/**
 * The page of the drop wizard that previews the script and chooses between executing it and opening it in the SQL editor.
 */
public class ETDropWizardPage2 extends ScriptPreviewWizardPage
{
	public ETDropWizardPage2(String pageName, String datasourceID)
	{
		super(pageName, datasourceID);
	}
}
