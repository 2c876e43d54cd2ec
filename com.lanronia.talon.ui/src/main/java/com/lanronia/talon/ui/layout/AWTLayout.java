/*
 * Gives SWT layouts a preferred-size lookup in which a java.awt.Dimension stored on a control
 * overrides the size the control computes for itself.
 */
package com.lanronia.talon.ui.layout;

import java.awt.Dimension;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public abstract class AWTLayout extends Layout
{
	public static final String KEY_PREFERRED_SIZE = "preferredSize";
	
	protected Point getPreferredSize( Control control,
			  							int wHint, 
			  							int hHint, 
			  							boolean changed)
	{
		Dimension d = ( Dimension )control.getData( KEY_PREFERRED_SIZE );
		
		// A stored Dimension of 120 by 30 yields Point(120, 30) no matter what the hints are.
		if ( d != null )
			return new Point( d.width, d.height );
		
		return control.computeSize( wHint, hHint, changed);
	}
}
