package com.lanronia.talon.ui.preferences;

import java.util.List;

/**
 * Interface for preference page shortcut. Shortcut is represented as link in 
 * special page
 *
 */
public interface IETPreferenceShortcut {
	/**
	 * Returns human-readable name that will be associated with link
	 * @return Human-readable name or null
	 */
	String getDisplayName();	

	/**
	 * Returns <i>true</i> if current element is separator (not link and<br/> 
	 * we need to add just separator) 
	 * @return <i>true</i> if current element is separator
	 */
	boolean isSeparator();

	/**
	 * Return {@link List} of preference page ids
	 * @return {@link List} of preference page ids
	 */
	List<String> getPreferencePageIds();

	String getDefaultPreferencePageId();	
}
