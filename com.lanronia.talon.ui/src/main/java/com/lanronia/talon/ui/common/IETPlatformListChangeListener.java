/*
 * Callback receiving the new server-type array whenever the platform list changes.
 */
package com.lanronia.talon.ui.common;

import com.lanronia.dbconnection.EnumServerType;

public interface IETPlatformListChangeListener
{
	public void onPlatformListChange(EnumServerType[] platformList);
}
