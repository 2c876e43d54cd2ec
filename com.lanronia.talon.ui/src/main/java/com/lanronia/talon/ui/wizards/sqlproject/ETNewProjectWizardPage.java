package com.lanronia.talon.ui.wizards.sqlproject;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.utils.ETTalonCore;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * A subclass of the standard wizard page for creating projects
 * in order to add the ability to select a database vendor type when the user is 
 * creating a new project - a drop down control will be added to the wizard below
 * the standard project controls.
 * 
 */
public class ETNewProjectWizardPage extends WizardNewProjectCreationPage {
    public static final String			PAGE_NAME = "ETNewProjectWizardPage";
    /**
     * This stays null until createProjectNatureField runs. Until then getVendorTypeIndex reads the
     * dialog settings instead.
     */
    private Combo						comboControl;

    /**
     * Constructs this page with the default name ("ETNewProjectWizardPage")
     */
    public ETNewProjectWizardPage() {
        // Only this constructor sets a title and description; the named one leaves the defaults.
        super(PAGE_NAME);
        // Set our own page title
        setTitle(ETMessages.ETNewProjectWizardPage_1);
        setDescription(ETMessages.ETNewProjectWizardPage_2);
    }

    /**
     * Constructs this page with the given name.
     * 
     * @param pageName the name of this page
     */
    public ETNewProjectWizardPage(String pageName) {
        super(pageName);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.dialogs.WizardNewProjectCreationPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        // This must run first, because getControl only returns the composite it builds, and the
        // separator and drop down are appended below it.
        createParentControl(parent);
        
        // Add our control to the composite
        Composite composite = (Composite) getControl();
        
        // Build the separator line
        Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
        GridData data = 
        	new GridData(SWT.FILL, SWT.BOTTOM, true, false);
        data.heightHint = 8;
        separator.setLayoutData(data);
        
        // This is added after the separator, so it sits below the standard project controls.
        createProjectNatureField(composite);
        
        // Initialize help system for this page
        PlatformUI.getWorkbench().getHelpSystem().setHelp(
        		 getControl(),
                 "com.lanronia.talon.help.new_project_wizard_page");
        
        // This runs last so that the dialog font also reaches the controls added above.
        Dialog.applyDialogFont(parent);
    }
    
    public void createParentControl(Composite parent) {
        super.createControl(parent);
    }
    
    /**
     * Add a drop down control to the parent composite.
     * @param parent - The parent
     * @return The created composite that has the drop down encompassed by it
     */
    protected Composite createProjectNatureField(Composite parent) {
        // Create parent group...
        Composite composite = new Composite(parent, SWT.NONE);
        // There are two columns: the vendor label and the drop down.
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Add vendor label
        Label vendorLabel = new Label(composite, SWT.LEFT);
        vendorLabel.setText(ETMessages.ETNewProjectWizardPage_3);
        vendorLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        // Add drop down
        comboControl = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        comboControl.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));

        // This stays 0 when JDBC is not among the licensed platforms.
        int defIndex = 0;
        // Combo item i is platform i of this array. getProjectNature indexes the array again, so
        // both calls must give the same order.
        EnumServerType[] vendors = ETLicenseManager.getLicensedPlatforms();
        String[] vendorNames = new String[vendors.length];
        for(int i = 0; i < vendors.length; i++) {
            vendorNames[i] = vendors[i].getName();
            if(vendors[i] == EnumServerType.JDBC)
                defIndex = i;
        }
        comboControl.setItems(vendorNames);
        
        // This reads a section of the page's dialog settings, whereas getVendorTypeIndex reads the
        // same key from the top level.
        IDialogSettings section = getDialogSettings().getSection("NewSQLProjectWizard");
        if (section == null) {
        	section = getDialogSettings().addNewSection("NewSQLProjectWizard");
        }
        
        // Select the previously used platform, or JDBC by default
        String prevSelected = section.get(ETNewProjectWizard.DIALOG_SETTING_PROJECT_DBMS_PLATFORM);        
		// The setting holds an index, not a name. A stored "7" with three licensed platforms
		// selects nothing, because Combo.select ignores an index out of range, so the check below
		// falls back to the default.
		comboControl.select((prevSelected != null) ? Integer.valueOf(prevSelected).intValue() : defIndex);
		if (comboControl.getSelectionIndex() < 0)
			comboControl.select(defIndex);
        
        // Show up to ten items in the drop down
        comboControl.setVisibleItemCount(10);
        
        return composite;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.dialogs.WizardNewProjectCreationPage#validatePage()
     */
    protected boolean validatePage() {
        // With a custom location, the last segment of that location must be a valid name, and the
        // location must pass the workspace check for a project of that name.
        if (!useDefaults()) {
        	IProject projectHandle = null;
            String projectName = new Path(getProjectLocation()).lastSegment();
            if (projectName == null
                    || !Path.EMPTY.isValidSegment(projectName)) {
            	setPageIncomplete(null, ETMessages.ETNewProjectWizardPage_5);
                return false;
            }
            projectHandle = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            IStatus locationStatus = ETTalonCore.getWorkspace().validateProjectLocation(projectHandle, new Path(getProjectLocation()));
            if (!locationStatus.isOK()) {
            	setPageIncomplete(null, locationStatus.getMessage());
                return false;
            }

        }
        // The parent's checks run only after the custom-location checks have passed.
        boolean valid = super.validatePage();
        // An empty name is shown as a prompt rather than an error, so the error message is
        // cleared.
        if(getProjectName().equals("")) {
        	setErrorMessage(null);
            setMessage(ETMessages.ETNewProjectWizardPage_0);
            return false;
        }

        try {
	        // Only on a case-insensitive file system, and only when the parent found the page
	        // valid, does a project whose name differs only by case block the page.
	        if(valid && !ETTalonCore.isCaseSensitiveFileSystem() && ETTalonCore.projectExistsUnderDifferentCase(getProjectName())) {
	        	setPageIncomplete(null, ETMessages.ETNewProjectWizardPage_4);
	            return false;
	        } else
	            return valid;
        }
        catch(CoreException ce) {
        	// A failed case check leaves the page incomplete, with the exception's message shown.
        	setPageIncomplete(null, ce.getMessage());
        }  
        return false;
    }

    /**
     * Inserts a message and an error message into the page and marks it incomplete.
     * @param message New page message
     * @param errorMsg New error message
     */
    private void setPageIncomplete(String message, String errorMsg) {
        setMessage(message);
        setErrorMessage(errorMsg);
        setPageComplete(false);
    }

    /**
     * Return the location path specified by the user.
     * 
     * NOTE: If the contributed "use default" checkbox is checked, return the
     * path to the "default" directory where the new project will be created.
     * 
     * @return The selected project location.
     */
    public String getProjectLocation() {
        // When "use default" is checked, this is the default location, not text the user typed.
        return getLocationPath().toOSString();
    }

    /**
     * Return the name of the nature used to identify the DBMS platform owned
     * by the new project.
     * 
     * @return The name of the nature.
     */
    public String getProjectNature() {
    	EnumServerType[] vendors = ETLicenseManager.getLicensedPlatforms();
        // The index is into the licensed-platform array. With no platform licensed, the index is
        // -1 or 0, and this lookup throws ArrayIndexOutOfBoundsException.
        return ETTalonCore.createNature(vendors[getVendorTypeIndex()].getClassName());
    }

    /**
     * Return the vendor type index.
     */
    public int getVendorTypeIndex() {
    	if (comboControl != null) {
    		return comboControl.getSelectionIndex();
    	} else {
    		// This is used only before the drop down exists. A stored index is returned as it is,
    		// without a range check.
    		String prevSelected = getDialogSettings().get(ETNewProjectWizard.DIALOG_SETTING_PROJECT_DBMS_PLATFORM);
    		// With nothing stored, the index of JDBC is used, and 0 if JDBC is not licensed.
    		if(StringUtils.isEmpty(prevSelected)) {
    			EnumServerType[] vendors = ETLicenseManager.getLicensedPlatforms();
    			for(int i = 0; i < vendors.length; i++) {
    				if(vendors[i] == EnumServerType.JDBC) {
    					prevSelected = String.valueOf(i); 
    					break;
    				}
    			}
    		}	
    		
			return (prevSelected != null) ? Integer.valueOf(prevSelected).intValue() : 0;
    	}
    }
}
