package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.dialogs.IETDialogConstants;
import com.lanronia.talon.ui.util.ActionDecorator;
import com.lanronia.talon.ui.util.IActionDecorator;
import com.lanronia.talon.ui.wizards.dropwizard.ETDropWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ControlEnableState;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

/**
 * Decorator class to get user confirmation prior to running the action.
 * This decorator knows how to display either a simple dialog or a more
 * sophisticated wizard.
 * Per the ActionDecorator contract, execution of the decorated action
 * will only take place if the user confirmed the action.
 */
public class ETConfirmDialogDecorator extends ActionDecorator {

    private TitleAreaDialog dialog;
    private ETDropWizard wizard;
    private Integer dialogStatus;

    /**
     * Convenience constructor that allows for decorator stacking.
     * @param decorated the decorator that's to be wrapped by this class.
     */
    public ETConfirmDialogDecorator(IActionDecorator decorated) {
        super(decorated);
    }
    
    public class ETWizardDialog extends WizardDialog {
    	private boolean canceled;
    	private ControlEnableState state;
		public ETWizardDialog(Shell parentShell,IWizard newWizard) {
			super(parentShell,newWizard);
		}
		/* (non-Javadoc)
		 * @see org.eclipse.jface.wizard.WizardDialog#run(boolean,
		 *      boolean, org.eclipse.jface.operation.IRunnableWithProgress)
		 */
		public void run(boolean fork, boolean cancelable,IRunnableWithProgress runnable)
				throws InvocationTargetException, InterruptedException {
			final Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
			// the listener of this run only: removed when the run ends
			final SelectionAdapter cancelListener = new SelectionAdapter() {
					/* (non-Javadoc)
					 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
					 */
					public void widgetSelected(SelectionEvent e) {
						canceled = true;
						if (cancelButton.isDisposed() == false) {
							cancelButton.removeSelectionListener(this);
						}
						wizard.getThunderboltAction().cancel();
					}
				};
			try {
				cancelButton.addSelectionListener(cancelListener);
				IWizardPage firstPage = wizard.getStartingPage();
				if (firstPage != null) {
					state = ControlEnableState.disable(firstPage.getControl());
				}
				super.run(fork, cancelable, runnable);
			}
			finally {
				if (cancelButton.isDisposed() == false) {
					cancelButton.removeSelectionListener(cancelListener);
				}
				if (state != null) {
					state.restore();
				}
				// reset the action's cancel flag if the user canceled
				if (canceled) {
					canceled = false;
					wizard.getThunderboltAction().resetCancel();
				}
			}
		}
        
    }
    

    /**
     * Here, 'run' is not explicitly asynchronous, but it is when this action begins.
     * The reason being that an implicit modal dialog is always presented to the user
     * to get the user's acknowledgement.
     */
    public void run() {
        if (dialog != null) {
            dialogStatus = new Integer(dialog.open());
            switch(dialogStatus.intValue()) {
                case IETDialogConstants.EXECUTE_ID:
                    getDecorated().run();
                    break;
                default:
                    //canceled or aborted
                    break;
            }
        }
        else if (wizard != null) {
        	ETWizardDialog wizardDialog = new ETWizardDialog(ETWorkbenchUtil.getActiveWorkbenchShell(), wizard);
        	wizardDialog.setPageSize(360, 260);
            if (wizardDialog.open() == Window.OK) {
            	// If user has selected Preview... mode then just open in editor,
            	// otherwise run the decorated action.
            	boolean openInEditor = wizard.getDialogSettings().getBoolean("dialog_setting_script_preview_mode");
            	if( openInEditor == true ) {
            		wizard.openInSQLEditor();
            	} else {
            		getDecorated().run();
            	}
            }
        }
    }

    /**
     * Sets a drop table wizard for this confirmation. This will also
     * set the dialog for this decorator to be <code>null</code> since,
     * the decorator is designed to either take a simple confirmation dialog
     * or an advance wizard in place of a simple dialog.
     * @param aWizard the confirmation wizard.
     */
    public void setWizard(ETDropWizard aWizard) {
        wizard = aWizard;
        dialog = null;
    }

    /**
     * Sets a drop table dialog for this confirmation. This will also
     * set the wizard for this decorator to be <code>null</code> since,
     * the decorator is designed to either take a simple confirmation dialog
     * or an advance wizard in place of a simple dialog.
     * @param aDialog the confirmation dialog.
     */
    public void setDialog(TitleAreaDialog aDialog) {
        dialog = aDialog;
        wizard = null;
    }
}
