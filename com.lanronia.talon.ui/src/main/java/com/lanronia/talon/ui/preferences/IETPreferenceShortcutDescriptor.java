/*
 * Lists preference shortcut group ids and the shortcuts in a given group.
 */
package com.lanronia.talon.ui.preferences;

import java.util.List;
import java.util.Set;

public interface IETPreferenceShortcutDescriptor {
    Set<String> getGroups();
    List<IETPreferenceShortcut> getShortcuts(String group);
}
