package com.lanronia.talon.ui.wizards.dialogfields;

/**
 * A field of a dialog, as its listeners are told of its changes.
 */
public class ETDialogField
{
}
