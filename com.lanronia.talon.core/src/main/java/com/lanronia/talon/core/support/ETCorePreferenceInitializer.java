package com.lanronia.talon.core.support;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

import com.lanronia.talon.core.ETTalonCorePlugin;

/**
 * The defaults of the core preferences (ETConfigurationManager.getPreferences()) the General preference page shows
 * and restores.
 */
public class ETCorePreferenceInitializer extends AbstractPreferenceInitializer
{
	public void initializeDefaultPreferences()
	{
		IEclipsePreferences node = DefaultScope.INSTANCE.getNode(ETTalonCorePlugin.PLUGIN_ID);
		node.putInt("DBMS_CONNECTION_TIMEOUT", 30); //$NON-NLS-1$
		node.putBoolean("DDLEXTRACT_EXTRACT_DEPENDENCIES", false); //$NON-NLS-1$
		node.putBoolean("DDLEXTRACT_USE_STMT", false); //$NON-NLS-1$
		node.putBoolean("DDLEXTRACT_STORAGE_INFO", true); //$NON-NLS-1$
		node.putBoolean("DDLEXTRACT_USE_DROP", false); //$NON-NLS-1$
		node.putBoolean("ROLEBASED_VIEWS", true); //$NON-NLS-1$
		node.putBoolean("DBA_VIEWS", false); //$NON-NLS-1$
		node.putBoolean("ALL_VIEWS", false); //$NON-NLS-1$
		node.putBoolean("CHECK_FOR_DBA", true); //$NON-NLS-1$
	}
}
