/*
 * Loads a mapping from action names to image IDs by digesting a packaged XML config with a rules
 * file, then answers lookups from it. getInstance creates one shared instance lazily under a class
 * lock, and the constructor fills the map. getImageID relies on dispose not having been called.
 */
package com.lanronia.talon.ui.actions.framework;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.commons.support.ETConfigManager;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.framework.beans.IETActionImageInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * Class: 	ETActionImageMap.java
 * 
 */
public class ETActionImageMap implements IETActionImageMap {
	
	private static Log				log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETActionImageMap.class);
	
	private static final String		XML_ROOT = "com/lanronia/talon/ui/actions/framework/config/";
	private static final String 	CONFIG_FILE  = XML_ROOT + "ActionInfo.xml";
	private static final String 	DIGESTER_FILE = XML_ROOT + "ActionInfoDigester.xml"; 
	
	private static ETActionImageMap actionInfoMap = null;
	private Map imageIDMap = null;
	
	/**
	 * Returns the shared image map, creating it on first use.
	 */
	public static synchronized ETActionImageMap getInstance() {
		if (actionInfoMap == null)
			actionInfoMap = new ETActionImageMap();

		return actionInfoMap;
	}
	
	protected ETActionImageMap() {
		super();
		initializeActionInfo();
	}
	
	/**
	 * Initialize the actions information from an XML configuration file
	 */
	private void initializeActionInfo() {
		imageIDMap = new HashMap();
				
		try {
			// Both resource paths are resolved through the plugin class's loader, and each result
			// entry is cast to IETActionImageInfo.
			Collection c = (Collection)ETConfigManager.digestInternalXMLFile(ETTalonUIPlugin.class.getClassLoader(), DIGESTER_FILE, CONFIG_FILE);
			if (c != null) {
				Iterator itr = c.iterator();
				while (itr.hasNext()) {
					IETActionImageInfo aInfo = (IETActionImageInfo)itr.next();
					// Null entries are skipped, a null image ID is stored as an empty string, and
					// a repeated action name keeps its last entry.
					if (aInfo != null)
						imageIDMap.put(aInfo.getActionName(), (aInfo.getImageID() != null ? aInfo.getImageID() : ""));					
				}
			}
		} catch (Exception x) {
			// Any failure is logged, and the map keeps whatever entries were added before it,
			// possibly none.
			log.error(x, x);
		}
	}

	/* (non-Javadoc)
	 * @see com.lanronia.talon.ui.actions.framework.IETActionImageMap#getImageID(java.lang.String)
	 */
	public String getImageID(String actionName) {
		// Returns null only for action names absent from the config.
		return (String)imageIDMap.get(actionName);		
	}

	/**
	 * 
	 * @see com.lanronia.talon.ui.actions.framework.IETActionImageMap#dispose()
	 */
	public void dispose() {
		imageIDMap.clear();
		imageIDMap = null;	
	}

}
