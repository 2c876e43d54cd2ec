package com.lanronia.talon.ui.wizards.dialogfields;

public interface ETIDialogFieldListener {

	/**
	 * Called when a dialog field has changed.
	 * 
	 * @param field
	 */
	abstract void dialogFieldChanged(ETDialogField field);
}
