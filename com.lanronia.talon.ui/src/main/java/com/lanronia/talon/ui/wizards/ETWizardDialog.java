package com.lanronia.talon.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog whose Next and Finish first run the current page's own hook, when the page is an
 * IETWizardPage, and stay on the page if that hook throws.
 */
public class ETWizardDialog extends WizardDialog implements IETWizardDialog
{

	@Override
    protected Control createDialogArea(Composite parent)
	{

		return super.createDialogArea(parent);
	}

	/**
     * Creates a new instance with the specified parent shell and new wizard.
     * 
     * @param parentShell
     *            the parent shell, or <code>null</code> to create a top-level
     *            shell
     * @param newWizard
     *            the wizard this dialog is working on
     */
    public ETWizardDialog(Shell parentShell, IETWizard newWizard)
    {
       super(parentShell, newWizard);
    }

    @Override
    protected void nextPressed()
    {
       // The page only advances when the current page's onNextPage hook completes without
       // throwing.
       if (fireNextPressed())
          super.nextPressed();
    }

    @Override
    protected void finishPressed()
    {
       // The wizard's finish runs only when the current page's onFinish hook completes without
       // throwing.
       if (fireFinishedPressed())
          super.finishPressed();
    }

    public void setButtonLabel(int id, String label)
    {
       // Does nothing for an id with no button or for a null label.
       if (getButton(id) != null && label != null)
       {
          getButton(id).setText(label);
       }
    }

	
	/**
	 * @return false if the current page failed to finish (its error is shown)
	 */
	public boolean fireFinishedPressed()
	{
		IWizardPage currPage = getCurrentPage();
		// Pages that are not IETWizardPage have no hook and always pass.
		if(currPage instanceof IETWizardPage)
		{
			try
			{
				((IETWizardPage)currPage).onFinish();
			}
			catch(Exception e)
			{	
				// Any exception from the hook is caught and its text is shown in the dialog, so
				// the user stays on the page.
				setErrorMessage(e.toString());
				return false;
			}
		}		
		return true;
	}

	
	/**
	 * @return false if the current page failed its step to the next page (its error is shown)
	 */
	public boolean fireNextPressed()
	{		
		IWizardPage currPage = getCurrentPage();
		if(currPage instanceof IETWizardPage)
		{
			try
			{
				((IETWizardPage)currPage).onNextPage();
			}
			catch(Exception e)
			{	
				setErrorMessage(e.toString());
				return false;
			}
		}	
		return true;
	}
	
	


}
