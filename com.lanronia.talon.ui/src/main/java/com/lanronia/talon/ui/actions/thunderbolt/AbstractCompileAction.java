package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbobject.facilities.actions.ActionResult;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.talon.core.thunderbolt.IActionResultStatus;
import com.lanronia.talon.ui.actions.thunderbolt.generic.ETCompileFailListener;
import com.lanronia.talon.ui.util.ActionDecoratorBase;
import com.lanronia.talon.ui.wizards.compilewizard.ETCompileWizard;
import com.ibm.icu.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This is the base class for all compile actions. This has the code to diaply the DB compile log to
 * the user.
 * 
 */
public abstract class AbstractCompileAction extends ETTBAction implements IStatusMessageCallback, ICompositeContentProcedure {
    
    /**
     * Platform line separator, for building multi-line messages.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Subclasses should return the title of the column in the information table, which
     * advises the user which items failed.
     */
    public abstract String getNameColText();
    /**
     * Subclasses should return the relative width of the column that advises the user
     * which items failed, as compared to the other columns in the table, which all have
     * a specified width.
     */
    public abstract int getNameColSize();
    /**
     * Fill out the information tables of the user feedback dialog suitably if the action
     * had actually failed.
     */
    public abstract void manageExceptions(ActionResult actionResult, Table table);
    /**
     * If the action had an exception, return a short message indicating the type of exception.
     */
    public abstract String manageActionFail(IActionResultStatus status);

    /**
     * {@inheritDoc}
     */
    public void run() {
        // With no object roots, nothing happens. Nesting: the compile wizard's confirmation wraps
        // the feedback proxy, which wraps the execute action. setBlockOnRun(false) lets run()
        // return without waiting for the job.
        if (objectRoots.isEmpty() == false) {
            // Create action that shall be executed.
            ETExecuteAction executeAction = new ETExecuteAction(tbAction, objectRoots);
            executeAction.setBlockOnRun(false);

            // Create user feedback proxy for executeAction.
            ActionDecoratorBase decoratorBase = new ActionDecoratorBase(executeAction);

            // Create user interaction decorator.
            ETConfirmDialogDecorator confirmDecorator = new ETConfirmDialogDecorator(decoratorBase);

            ETCompileWizard wiz = new ETCompileWizard(getDBContentProvider().getUniqueIdentifier(), objectRoots, tbAction);
            confirmDecorator.setWizard(wiz);

            // Job listeners are set up before confirmDecorator.run(), so they are in place when
            // the job starts.
            actionSelection.registerJobListener(executeAction.getJob());

            ETUserFeedbackListener feedbackListener = new ETUserFeedbackListener(executeAction.getJob());
            feedbackListener.setStatusMessageCallback(this);
            feedbackListener.setCompositeContentProvider(this);

            ETCompileFailListener failListener = new ETCompileFailListener(executeAction.getJob());
            failListener.setContentProvider(getDBContentProvider());
            failListener.setObjectRoots(objectRoots);

            confirmDecorator.run();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public String getStatusMessage(IStatus status) {
        // OK and ACTION_SUCCESS share the success message. ACTION_FAIL with a result goes to
        // manageActionFail. ACTION_FAIL without a result, and any other code, returns null. The
        // cast assumes an ACTION_FAIL status is an IActionResultStatus.
        switch (status.getCode()) {
            case IStatus.OK:
            case IActionResultStatus.ACTION_SUCCESS: {
                return getSuccessMessage();
            }
            case IActionResultStatus.ACTION_FAIL: {
                IActionResultStatus actionResultStatus = (IActionResultStatus) status;
                if (actionResultStatus.hasActionResult())
                    return manageActionFail(actionResultStatus);
            }
        }
        return null;

    }
    /**
     * Return a success message to be displayed on action success.
     * 
     * @return The success message.
     */
    protected String getSuccessMessage() {
        // The count covers all roots, but the type name comes from the first type only. Example:
        // three roots whose first type is a procedure give "3" and the procedure's class name.
        ETElementTypeEnum firstElementTypeEnum = getFirstTypeEnum();
        return MessageFormat.format(ETMessages.AbstractCompileAction_0,
                new Object[] {Integer.toString(objectRoots.size()),
                        ETTypeTranslator.toEnumObjectType(firstElementTypeEnum).getClassName()});
    }
    /**
     * @return the first type of object to be compiled or invalidated.
     */
    protected ETElementTypeEnum getFirstTypeEnum() {
        return actionSelection.getType();
    }
    /**
     * {@inheritDoc}
     */
    public Composite createCompositeContent(Composite parent,
            IActionResultStatus status) {

        // Column order is name, line, position, error text, and manageExceptions fills rows after
        // the columns exist.
        Table table = new Table(parent, SWT.SINGLE | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        table.setLayoutData(data);
        TableColumn nameCol = new TableColumn(table, SWT.LEFT);
        nameCol.setText(getNameColText());
        TableColumn lineNumCol = new TableColumn(table, SWT.LEFT);
        lineNumCol.setText(ETMessages.AbstractCompileAction_1);
        TableColumn positionCol = new TableColumn(table, SWT.LEFT);
        positionCol.setText(ETMessages.AbstractCompileAction_2);
        TableColumn errorTextCol = new TableColumn(table, SWT.LEFT);
        errorTextCol.setText(ETMessages.AbstractCompileAction_3);

        TableLayout tableLayout = new TableLayout();
        // Weights are relative. Example: a name weight of 30 makes a total of 140, so the error
        // text column gets 90/140, about 64% of the width.
        tableLayout.addColumnData(new ColumnWeightData(getNameColSize()));
        tableLayout.addColumnData(new ColumnWeightData(10));
        tableLayout.addColumnData(new ColumnWeightData(10));
        tableLayout.addColumnData(new ColumnWeightData(90));
        table.setLayout(tableLayout);

        manageExceptions(status.getActionResult(), table);
        return table;
    }

    /**
     * {@inheritDoc}
     */
    public boolean affectsParent() {
        return true;
    }

}
