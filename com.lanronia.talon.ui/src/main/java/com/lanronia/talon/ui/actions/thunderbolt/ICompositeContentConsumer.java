package com.lanronia.talon.ui.actions.thunderbolt;

/**
 * Interface that allows a Composite Content Procedure to be set.
 */
public interface ICompositeContentConsumer
{
	/**
	 * Sets the procedure that fills the composite content.
	 * 
	 * @param contentProvider the procedure to use
	 */
	void setCompositeContentProvider(ICompositeContentProcedure contentProvider);
}
