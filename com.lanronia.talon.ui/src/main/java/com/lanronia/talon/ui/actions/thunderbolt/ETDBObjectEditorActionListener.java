package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.talon.core.thunderbolt.IActionResultStatus;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.forms.editor.FormEditor;

public  class ETDBObjectEditorActionListener extends ETActionResultJobChangeListener {
    
    protected FormEditor editor;
    
    public ETDBObjectEditorActionListener(Job job) {
        super(job);
    }
    
    protected void handleActionSuccess(IActionResultStatus status) {
        
    }
    
    protected void handleOK(IActionResultStatus status) {
        
    }

    /**
     * Sets the FormEditor this listener works on.
     * 
     * @param aEditor The FormEditor which has to be closed.
     */
    public void setEditor(FormEditor aEditor) {
        editor = aEditor;
    }

    /**
     * Allows retreiving a reference to the FormEditor which has to be closed.
     * 
     * @return The editor to closed under certain cases.
     */
    public FormEditor getEditor() {
        return editor;
    }

}
