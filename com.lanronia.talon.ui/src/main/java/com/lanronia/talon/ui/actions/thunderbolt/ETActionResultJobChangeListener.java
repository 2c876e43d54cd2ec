package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.talon.core.thunderbolt.IActionResultStatus;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;

/**
 * <P>
 * A listener for jobs that execute ITBAction actions. Implements
 * org.eclipse.core.runtime.jobs.IJobChangeListener and adds a switch to the done method,
 * which allows subclasses to override multiple handlers based on the severity-code of the
 * result from an action execution.
 * </P>
 * 
 * 
 */
public abstract class ETActionResultJobChangeListener extends ETJobChangeListener {

    public ETActionResultJobChangeListener(Job aJob) {
        super(aJob);
    }

    /**
     * super.done runs first, so base handling happens before dispatch. Only IActionResultStatus
     * results are dispatched; others are ignored. The switch is on the status code, not its
     * severity, so an error-severity status with another code goes to handleDefault. Distinct case
     * constants mean ACTION_SUCCESS and ACTION_FAIL cannot equal OK, INFO, WARNING or ERROR.
     */
    public void done(IJobChangeEvent event) {
        super.done(event);
        if (event.getResult() instanceof IActionResultStatus) {
            IActionResultStatus status = (IActionResultStatus) event.getResult();
            switch(status.getCode())
            {
                case IStatus.OK: {
                    handleOK(status);
                    break;
                }
                case IActionResultStatus.ACTION_SUCCESS: {
                    handleActionSuccess(status);
                    break;
                }
                case IActionResultStatus.ACTION_FAIL: {
                    handleActionFail(status);
                    break;
                }
                case IStatus.INFO: {
                    handleInfo(status);
                    break;
                }
                case IStatus.WARNING: {
                    handleWarning(status);
                    break;
                }
                case IStatus.ERROR: {
                    handleError(status);
                    break;
                }
                default: {
                    handleDefault(status);
                    break;
                }
            }//switch
        }// if
    }

    /**
     * This is called when the action executed successfully.
     * 
     * @param status
     *            The action's result status.
     */
    protected void handleActionSuccess(IActionResultStatus status) {

    }

    /**
     * This is called when the action failed due to some reason.
     * 
     * @param status
     *            The action's result status.
     */
    protected void handleActionFail(IActionResultStatus status) {
        // Generally, sub classes would not want to do anything here.
    }

    /**
     * This is called in cases when the status of the job is 'IStatus.OK'.
     * 
     * @param status
     */
    protected void handleOK(IActionResultStatus status) {

    }

    protected void handleInfo(IActionResultStatus status) {

    }

    protected void handleWarning(IActionResultStatus status) {

    }

    protected void handleError(IActionResultStatus status) {

    }

    /**
     * Private and empty, so codes not listed above are always ignored and subclasses cannot change
     * that.
     */
    private void handleDefault(IActionResultStatus status) {

    }
}
