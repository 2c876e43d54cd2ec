/*
 * Closes the editor on a dropped object once its drop action ends with success or OK, routing both
 * handlers through closeEditor; any result not handled here keeps the behavior inherited from
 * ETDBObjectEditorActionListener.
 */
package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.talon.core.thunderbolt.IActionResultStatus;

import org.eclipse.core.runtime.jobs.Job;

public class ETDBObjectEditorDropActionListener extends ETDBObjectEditorActionListener {

    public ETDBObjectEditorDropActionListener(Job job) {
        super(job);
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.ui.actions.thunderbolt.ETDBObjectEditorActionListener#handleActionSuccess(com.lanronia.talon.core.thunderbolt.IActionResultStatus)
     */
    protected void handleActionSuccess(IActionResultStatus status) {
        // Nothing is saved, since the object behind the editor has been dropped.
        closeEditor();
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.ui.actions.thunderbolt.ETDBObjectEditorActionListener#handleOK(com.lanronia.talon.core.thunderbolt.IActionResultStatus)
     */
    protected void handleOK(IActionResultStatus status) {
        closeEditor();
    }

    /**
     * Uses the inherited editor field, so that field must be set before either handler runs.
     */
    public void closeEditor() {
        //close the editor on the dropped object without saving
        editor.close(false);
    }

}
