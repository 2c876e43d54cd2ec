package com.lanronia.talon.ui.util;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;

/**
 * SuperimposingImageDescriptor takes 2 Icons as inputs,
 * the base Icon and the overlay Icon.  The overlay Icon
 * will appear on top of the base Icon
 *
 */
public class SuperimposingImageDescriptor extends CompositeImageDescriptor {

	private ImageDescriptor base;
	private ImageDescriptor overlay;
	
	/**
	 * Constructor for this object.
	 * 
	 * @param base base/source image descriptor, not <code>null</code>
	 * @param overlay  overlay image descriptor, not <code>null</code>
	 */
	public SuperimposingImageDescriptor(ImageDescriptor base, ImageDescriptor overlay) {	
		// Neither argument is checked here; a null only fails once the image is sized or drawn.
		this.base = base; 
		this.overlay = overlay;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.resource.CompositeImageDescriptor#drawCompositeImage(int, int)
	 */
	@Override
	protected void drawCompositeImage(int width, int height) {
		
		//Draw the base image first
		drawImage(base.getImageData(), 0, 0);

		//Then draw top layer
		int xValue = 0;

		int yValue = 0; 

		// The overlay is drawn second, anchored at the top-left corner, so it is painted over the
		// base.
		drawImage(overlay.getImageData(), xValue, yValue);				
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.resource.CompositeImageDescriptor#getSize()
	 */
	@Override
	protected Point getSize() {		
				
		// Determine the widest image			
		int width = 0;
		// Each dimension is the larger of the two, taken independently; e.g. a 16x16 base and an
		// 8x20 overlay give 16x20.
		if(base.getImageData().width > overlay.getImageData().width) {
			width = base.getImageData().width;
		} else {
			width = overlay.getImageData().width;
		}
		int height = 0;
		if(base.getImageData().height > overlay.getImageData().height) {
			height = base.getImageData().height;
		} else {
			height = overlay.getImageData().height;
		}
		return new Point(width, height);
	}

}
