package com.lanronia.talon.ui.wizards.sqlfile;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Interface defining the application's Add SQL File wizard page contract.
 */
public interface IETNewFileWizardPage extends IWizardPage
{		
	public void setFileExtension(String fileExtension);
	
	/**
	 * Sets the default file name.
	 */
	public void setFileName(String s);
	
	/**
	 * Returns the current file name as specified by the user.
	 * 
	 * @return the complete file name
	 */
	public String getFileName();
	
	/**
	 * Get the location for file to be created
	 */
	public String getFileLocation();
	
	/**
	 * Save the last options
	 */
	public void saveOptions();
}
