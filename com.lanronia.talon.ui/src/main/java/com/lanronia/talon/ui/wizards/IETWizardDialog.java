package com.lanronia.talon.ui.wizards;

/**
 * Marker interface for wizard dialogs.
 */
public interface IETWizardDialog
{

}
