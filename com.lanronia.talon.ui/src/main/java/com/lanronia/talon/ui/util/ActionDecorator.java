package com.lanronia.talon.ui.util;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * ActionDecorator is based on GoF's Decorator pattern. This class is
 * intended as the base class for all ETRMI Actions. It adds support
 * for an IActionDecorator after construction, through an overload of
 * the class constructors. run() only delegates when an IActionDecorator
 * has been set.
 *
 */
public abstract class ActionDecorator extends Action implements
		IActionDecorator {

	/**
	 * This is the supporting variable for the getDecorated()/setDecorated() methods
	 */
	private IActionDecorator decorated;

	/**
	 * Default Constructor.
	 */
	public ActionDecorator() {
		// No decorated is set here, so run() is a no-op until setDecorated is called.
		super();
	}
	
	/**
	 * Constructor which allows us to construct the Action with an IActionDecorator.
	 * @param decorated
	 */
	public ActionDecorator(IActionDecorator decorated) {
		super();
		
		this.setDecorated(decorated);
	}
	
	/**
	 * Constructor which allows us to construct the Action with an IActionDecorator
	 * and set the text property of the action.
	 * @param decorated
	 * @param text
	 */
	public ActionDecorator(IActionDecorator decorated, String text) {
		super(text);
		
		this.setDecorated(decorated);		
	}
	
	/**
	 * Constructor which allows us to construct the Action with an IActionDecorator
	 * and set the text and image properties of the action.
	 * @param decorated
	 * @param text
	 * @param image
	 */
	public ActionDecorator(IActionDecorator decorated, String text, ImageDescriptor image) {
		super(text, image);
		
		this.setDecorated(decorated);	
	}
	
	/**
	 * Constructor which allows us to construct the Action with an IActionDecorator
	 * and set the text and style properties of the action.
	 * @param decorated
	 * @param text
	 * @param style
	 */
	public ActionDecorator(IActionDecorator decorated, String text, int style) {
		super(text, style);
		
		this.setDecorated(decorated);	
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.ui.util.IActionDecorator#run()
	 */
	@Override
	public void run() {
		// setDecorated rejects null, so only the default constructor leaves this empty; such an
		// action does nothing when run until setDecorated is called.
		if (this.getDecorated() != null) {
			//Delegate to the IActionDecorator
			this.getDecorated().run();
		}		
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.ui.util.IActionDecorator#getDecorated()
	 */
	@Override
	public IActionDecorator getDecorated() {
		return this.decorated;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.ui.util.IActionDecorator#setDecorated(com.lanronia.talon.ui.util.IActionDecorator)
	 */
	@Override
	public void setDecorated(IActionDecorator decorated) {
		// A null argument fails this assertion, so every constructor that takes a decorated fails
		// on null, and once set it can never be cleared.
		Assert.isNotNull(decorated);
		this.decorated = decorated;		
	}	

}
