package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.talon.core.thunderbolt.IActionResultStatus;

import org.eclipse.swt.widgets.Composite;

/**
 * Interface for the repeating process of filling the content of a composite.
 */
public interface ICompositeContentProcedure
{
	/**
	 * The primary function of a Composite Content Procedure. 
	 * 
	 * @param popupComposite The composite to be filled.
	 * @param status The ActionResultStatus sent from a job, FYI
	 * @return the filled composite
	 */
	Composite createCompositeContent(Composite popupComposite, IActionResultStatus status);
}
