/*
 * Keeps one shared set of action names to exclude, loaded from an XML file that a digester rules
 * file turns into info beans through the plugin class loader. getInstance builds the single
 * instance on first use, and resetInstance reloads that same instance's set in place. contains
 * then answers by exact membership of the given name.
 */
package com.lanronia.talon.ui.actions.framework;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.commons.support.ETConfigManager;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.framework.beans.IETExcludeActionInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;

/**
 * Class: 	ETExcludeActionList.java
 * 
 */
public final class ETExcludeActionList implements IETExcludeActionList {
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETExcludeActionList.class);

	/**
	 * Paths are classpath resources, resolved with the class loader of ETTalonUIPlugin rather than
	 * from the file system.
	 */
	private static final String XML_ROOT = "com/lanronia/talon/ui/actions/framework/config/";
	private static final String GLOBAL_CONFIG_FILE = XML_ROOT
			+ "ExcludeActionInfo.xml";
	private static final String GLOBAL_DIGESTER_FILE = XML_ROOT
			+ "ExcludeActionInfoDigester.xml";

	/**
	 * Created on the first getInstance call and reused afterwards, also across resetInstance.
	 */
	private static IETExcludeActionList globalExcludeActionList = null;


	/**
	 * Replaced by a fresh set on every initialize, so a reload drops names that are no longer
	 * configured.
	 */
	private Set excludeList = null;

	/**
	 * getInstance() uses the default global dir and config file
	 */
	public static synchronized IETExcludeActionList getInstance() {
		// The class lock ensures that concurrent first calls create only one instance.
		if (globalExcludeActionList == null)
			globalExcludeActionList = new ETExcludeActionList();

		return globalExcludeActionList;
	}

	/**
	 * Reloads the global exclude action list from its default configuration.
	 */
	public static synchronized void resetInstance() {
		// On the very first call, getInstance already loads the list, so the configuration is read
		// twice. The cast holds because the field is only ever assigned an ETExcludeActionList.
		ETExcludeActionList action = (ETExcludeActionList) getInstance();
		Assert.isNotNull(action);
		// refresh the default, exclude action list
		action.initialize(ETExcludeActionList.GLOBAL_DIGESTER_FILE,ETExcludeActionList.GLOBAL_CONFIG_FILE);
	}


	/**
	 * Ctor
	 */
	private ETExcludeActionList() {
		super();
		initialize(GLOBAL_DIGESTER_FILE, GLOBAL_CONFIG_FILE);
	}
	

	/**
	 * Initialize the actions information from an XML configuration file
	 * @param digesterFile
	 * @param configFile
	 */
	private void initialize(String digesterFile, String configFile) {
		if (excludeList != null) {
			excludeList.clear();
			excludeList = null;
		}
		excludeList = new HashSet();

		try {
			// Each element must be an IETExcludeActionInfo. Any other element throws a
			// ClassCastException, which the catch below handles.
			Collection c = (Collection) ETConfigManager.digestInternalXMLFile(
					ETTalonUIPlugin.class.getClassLoader(), digesterFile,
					configFile);
			if (c != null) {
				Iterator itr = c.iterator();
				while (itr.hasNext()) {
					IETExcludeActionInfo eInfo = (IETExcludeActionInfo) itr
							.next();
					// Null beans are skipped, but a bean with a null name still adds null to the
					// set.
					if (eInfo != null)
						excludeList.add(eInfo.getExcludeActionName());
				}
			}

		} catch (RuntimeException rte) {
			// The failure is logged and not rethrown, so the set keeps the names added before it,
			// and may be empty.
			log.error(rte.getLocalizedMessage(), rte);
		} finally {
			if (excludeList == null) {
				excludeList = Collections.EMPTY_SET;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.talon.ui.actions.framework.IETExcludeActionList#contains(java.lang.String)
	 */
	public boolean contains(String actionName) {
		if (excludeList == null) excludeList = Collections.EMPTY_SET; 
		return excludeList.contains(actionName);
	}	
}
