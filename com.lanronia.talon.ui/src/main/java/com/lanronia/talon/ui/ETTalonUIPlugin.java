package com.lanronia.talon.ui;

import com.lanronia.talon.commons.support.ETConfigManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.icons.IETImageInfo;
import com.lanronia.talon.ui.support.ETResourceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ETTalonUIPlugin extends AbstractUIPlugin {
    // The plugin ID
    public static final String PLUGIN_ID = "com.lanronia.talon.ui"; //$NON-NLS-1$

    // The shared instance.
    private static ETTalonUIPlugin plugin;

    private static final String CONFIG_FILE = "com/lanronia/talon/ui/icons/config/SharedImagesConfig.xml"; //$NON-NLS-1$
    private static final String DIGESTER_FILE = "com/lanronia/talon/ui/icons/config/SharedImagesConfigDigester.xml"; //$NON-NLS-1$

    private static Map<String, IETImageInfo> sharedImagesMap = null;

    /**
     * The constructor.
     */
    public ETTalonUIPlugin() {
        if (plugin != null) {
            throw new IllegalStateException(ETMessages.ETTalonUIPlugin0);
        }

        plugin = this;
    }

    /**
     * Returns the shared instance.
     */
    public static ETTalonUIPlugin getDefault() {
        return plugin;
    }

    /**
     * @see AbstractUIPlugin#start(BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        loadSharedImages();
    }

    /**
     * @see AbstractUIPlugin#stop(BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        ETResourceManager.dispose();
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the ImageInfo for the passed shared image
     *
     * @param image a shared image enum value
     * @return the ImageInfo for the passed shared image
     */
    public static IETImageInfo getSharedImageInfo(ETSharedImageEnum image) {
        if (image == null)
            return null;

        return sharedImagesMap.get(image.getName());
    }

    /**
     * Load all shared images info into the memory
     */
    private void loadSharedImages() {
        sharedImagesMap = new HashMap<String, IETImageInfo>();
        Collection<IETImageInfo> sharedImagesCollection = (Collection<IETImageInfo>) ETConfigManager
                .digestInternalXMLFile(getClass().getClassLoader(), DIGESTER_FILE, CONFIG_FILE);

        if (sharedImagesCollection != null) {
            Iterator<IETImageInfo> iterator = sharedImagesCollection.iterator();
            while (iterator.hasNext()) {
                IETImageInfo imgInfo = iterator.next();

                if (imgInfo != null) {
                    sharedImagesMap.put(imgInfo.getImageID(), imgInfo);
                }
            }
        }
    }

    public static Map<String, IETImageInfo> getSharedImages() {
        return sharedImagesMap;
    }

    public static String getPluginID() {
        return PLUGIN_ID;
    }

}
