/*
 * Lets an object be given an Option and hand the same one back.
 */
package com.lanronia.talon.ui.actions.framework;

import com.lanronia.dbconnection.utils.options.Option;

/**
 * Interface: IETOptionAware.java
 * 
 */
public interface IETOptionAware {
	
	void setETOption(Option option);
	Option getETOption();

}
