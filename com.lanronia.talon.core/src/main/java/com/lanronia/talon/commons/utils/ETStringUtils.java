package com.lanronia.talon.commons.utils;

import org.apache.commons.lang.StringUtils;

/**
 * String helpers.
 */
public final class ETStringUtils
{
	/** the longest text a message dialog shows */
	public static final int MAX_MESSAGE_LENGTH = 500;

	private ETStringUtils()
	{}

	/**
	 * @return the text, shortened with "..." to fit a message dialog
	 */
	public static String abbreviate(String text)
	{
		return StringUtils.abbreviate(text, MAX_MESSAGE_LENGTH);
	}
}
