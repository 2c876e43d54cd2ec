/*
 * Builds, on first use, a map from group id to preference shortcuts by reading every extension of
 * the com.lanronia.talon.ui.preferenceShortcut extension point. Whichever of getGroups or
 * getShortcuts finds the map still null calls init, and later calls reuse the cached map, so it
 * reflects the registry as it was at that first call. Each top-level element of an extension opens
 * or reuses a group, and addToGroup turns each of its preferenceShortcut children into a
 * PreferenceShortcut with a display name, separator flag, page ids and default page.
 */
package com.lanronia.talon.ui.preferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ETPreferenceShortcutDescriptor implements IETPreferenceShortcutDescriptor {

	/**
	 * Null until init runs; the LinkedHashMap keeps groups in the order they were first met.
	 */
	private Map<String, List<IETPreferenceShortcut>> groupToShortcutMap = null;

	private void init() {

		groupToShortcutMap = new LinkedHashMap<String, List<IETPreferenceShortcut>>();

		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint ep = reg.getExtensionPoint("com.lanronia.talon.ui.preferenceShortcut"); //$NON-NLS-1$
		IExtension[] extensions = ep.getExtensions();

		for (IExtension currentExtension : extensions) {

			IConfigurationElement[] shortcutSets = currentExtension.getConfigurationElements();

			if (shortcutSets != null) {

				for (IConfigurationElement shortcutSet : shortcutSets) {
					// Elements without a groupId fall into this shared fallback group.
					String groupId = "Z.ext.group"; //$NON-NLS-1$
					if (shortcutSet.getAttribute("groupId") != null) { //$NON-NLS-1$
						groupId = shortcutSet.getAttribute("groupId"); //$NON-NLS-1$
					}
					// The group is created before its children are added, even if none qualify, so
					// addToGroup can rely on the list existing and empty groups still appear in
					// getGroups.
					if (!groupToShortcutMap.containsKey(groupId)) {
						groupToShortcutMap.put(groupId, new LinkedList<IETPreferenceShortcut>());
					}
					if (shortcutSet.getChildren() != null) {
						for (IConfigurationElement shortcut : shortcutSet.getChildren()) {
							addToGroup(groupId, shortcut);
						}
					}
				}
			}            
		}
	}

	@Override
	public Set<String> getGroups() {

		if (groupToShortcutMap == null) {
			init();
		}        

		// Returns the map's live key set, not a copy.
		return groupToShortcutMap.keySet();
	}

	@Override
	public List<IETPreferenceShortcut> getShortcuts(String group) {

		if (groupToShortcutMap == null) {
			init();
		}

		if (groupToShortcutMap.containsKey(group)) {
			return groupToShortcutMap.get(group);
		}

		// Unknown groups get a fresh empty list rather than null; known groups return the cached
		// list itself.
		return new LinkedList<IETPreferenceShortcut>();
	}

	private void addToGroup(String groupId, IConfigurationElement shortcut) {
		if (shortcut.getName() != null && shortcut.getName().equals("preferenceShortcut")) { //$NON-NLS-1$
			List<String> pages = new ArrayList<String>();
			String defaultPage = null;
			IConfigurationElement[] children = shortcut.getChildren();
			if (children != null && children.length > 0) {
				// The first child is the default unless a later child has default="true"; with
				// children A, B(default) and C(default) the default ends up as C, since the last
				// match wins.
				defaultPage = children[0].getAttribute("preferencePageId"); //$NON-NLS-1$
				for (int i = 0; i < children.length; ++i) {
					String pageId = children[i].getAttribute("preferencePageId"); //$NON-NLS-1$
					pages.add(pageId);
					if (children[i].getAttribute("default") != null && Boolean.parseBoolean(children[i].getAttribute("default"))) //$NON-NLS-1$ //$NON-NLS-2$
					{
						defaultPage = pageId;
					}
				}

			}
			IETPreferenceShortcut sc = new PreferenceShortcut(shortcut.getAttribute("displayName"), //$NON-NLS-1$
					shortcut.getAttribute("separator"), defaultPage, pages); //$NON-NLS-1$
			groupToShortcutMap.get(groupId).add(sc);
		}        
	}

	private class PreferenceShortcut implements IETPreferenceShortcut {

		private String displayName = null;
		private boolean separator = false;
		private List<String> preferencePageIds = null;
		private String defaultPageId = null;

		public PreferenceShortcut(String displayName, String separator, String defaultPageId, List<String> preferencePageIds) {
			this.displayName = displayName;
			// Boolean.valueOf gives false for a missing attribute and true only for "true" in any
			// letter case.
			this.separator = Boolean.valueOf(separator);
			this.preferencePageIds = preferencePageIds;
			this.defaultPageId = defaultPageId;            
		}

		@Override
		public String getDisplayName() {        	
			return displayName;
		}

		@Override
		public boolean isSeparator() {
			return separator;
		}

		@Override
		public List<String> getPreferencePageIds() {    	
			return preferencePageIds;
		}

		@Override
		public String getDefaultPreferencePageId() {
			return defaultPageId;
		}

	}

}

/* vim:set et sw=4 ts=4: */
