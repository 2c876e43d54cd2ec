/*
 * Holds one shared instance that lazily gathers the IActionFilter contributions registered under
 * the core plugin's actionFilterProvider extension point. Callers reach it through
 * getContributorsProvider; the first call to getActionFilterProviders performs the lookup and
 * caches the result, and later calls return a read-only view of that same cached list.
 */
package com.lanronia.talon.ui.contrib;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.utils.ETTalonCore;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.eclipse.ui.IActionFilter;

/**
 *          A factory for retrieving information about the contributors to this plugin. 
 */
@SuppressWarnings("unchecked")
public final class TalonUIContributorsProvider
{
    /**
     * Built eagerly when the class loads, so the constructor, and with it the assignment of the
     * static log, runs once before any caller can get the instance.
     */
    private static TalonUIContributorsProvider contributorsProvider = new TalonUIContributorsProvider();
    private static Log log;
    
    /**
     * @return The shared <code>TalonUIContributorsProvider</code> instance.
     */
    public static TalonUIContributorsProvider getContributorsProvider()
    {
        return contributorsProvider;
    }
    
    private List<IActionFilter> actionFilterProviders;

    /**
     * Default constructor
     */
    private TalonUIContributorsProvider()
    {
        log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), TalonUIContributorsProvider.class);
    }
    
    /**
    * @return Unmodifiable list of <code>IActionFilter</code> contributors provided to this plugin.
    */
    public synchronized List<IActionFilter> getActionFilterProviders()
    {
        // The lookup runs only on the first call, and the method is synchronized so that two
        // concurrent first calls cannot both perform it and overwrite the field.
        if (actionFilterProviders == null)
        {
            actionFilterProviders = ETTalonCore.retrieveExtensionPoints(
                    ETTalonCorePlugin.getPluginID() + ".actionFilterProvider",
                    IActionFilter.class);
        }
        return Collections.unmodifiableList(actionFilterProviders);
    }
}
