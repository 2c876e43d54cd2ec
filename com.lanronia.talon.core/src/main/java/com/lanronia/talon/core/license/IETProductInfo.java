package com.lanronia.talon.core.license;

/**
 * An activated product of a licence.
 */
public interface IETProductInfo
{
	public String getFullName();

	public String getEdition();
}
