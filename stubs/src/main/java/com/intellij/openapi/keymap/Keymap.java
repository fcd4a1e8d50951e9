// Stand-in for the platform's keymap: shortcuts by action id.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

public interface Keymap {
    String[] getActionIds();

    Shortcut[] getShortcuts(String actionId);

    void addShortcut(String actionId, Shortcut shortcut);

    void removeAllActionShortcuts(String actionId);
}
