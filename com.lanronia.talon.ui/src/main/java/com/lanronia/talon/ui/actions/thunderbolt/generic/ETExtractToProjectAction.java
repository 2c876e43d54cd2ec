/*
 * Opens an extract wizard for the selected objects on the UI thread. When exactly one object root
 * is selected, the single-object wizard is used; otherwise the multiple-extract wizard is used.
 * Both wizards get the workbench, the action and the selection before the dialog opens.
 */
package com.lanronia.talon.ui.actions.thunderbolt.generic;

import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.thunderbolt.ETTBAction;
import com.lanronia.talon.ui.wizards.sqlfile.extract.ETExtractSQLFileWizard;
import com.lanronia.talon.ui.wizards.sqlfile.extract.ETMultipleExtractWizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;

public class ETExtractToProjectAction extends ETTBAction {

    public ETExtractToProjectAction(){
        super();
    }

    /**
     * Constructor
     * @param label String
     * @param image ImageDescriptor
     */
    public ETExtractToProjectAction(String label, ImageDescriptor image) {
        super(label, image);
    }

    /**
     * Constructor
     * @param text String
     * @param style int
     */
    public ETExtractToProjectAction(String text, int style) {
        super(text, style);
    }

    /**
     * Constructor
     * @param label String
     */
    public ETExtractToProjectAction(String label) {
        super(label);
    }

    /**
     * Runs the action
     */
    public void run() {
        // Runs on the UI thread and waits for it. Because a wizard dialog blocks on open, run()
        // returns only after the wizard closes.
        Display.getDefault().syncExec(new Runnable() {

            public void run()
            {
                  IWorkbenchWindow window = ETWorkbenchUtil.getActiveWorkbenchWindow();
                Wizard wizard = null;

                // A selection with zero roots also goes to the multiple-extract wizard.
                if (actionSelection.getObjectRoots().size() == 1)
                {
                    wizard = new  ETExtractSQLFileWizard();
                    ((ETExtractSQLFileWizard)wizard).init(window.getWorkbench(), new StructuredSelection(new Object[]{(this)}), ETExtractToProjectAction.this.tbAction, actionSelection);
                }
                else
                {
                    wizard = new ETMultipleExtractWizard();
                    ((ETMultipleExtractWizard)wizard).init(window.getWorkbench(), new StructuredSelection(new Object[]{(this)}), ETExtractToProjectAction.this.tbAction, actionSelection);
                }

                  // create() builds the dialog's controls before open() shows them.
                  WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
                  dialog.create();
                  dialog.open();
            }
        });
    }

}
