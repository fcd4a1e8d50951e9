// Stand-in for the platform's keymap manager: one active keymap kept in memory.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeymapManager {
    public static final String DEFAULT_IDEA_KEYMAP = "$default";
    private static final KeymapManager INSTANCE = new KeymapManager();

    /**
     * This stub keeps one in-memory keymap and ignores its name; the platform's manager is an
     * application service with several keymaps, and each can inherit a parent's shortcuts.
     */
    private final Keymap myActiveKeymap = new MapKeymap(DEFAULT_IDEA_KEYMAP);

    public static KeymapManager getInstance() {
        return INSTANCE;
    }

    public Keymap getActiveKeymap() {
        return myActiveKeymap;
    }

    private static final class MapKeymap implements Keymap {
        private final Map<String, List<Shortcut>> myShortcuts = new LinkedHashMap<>();

        MapKeymap(String name) {
        }

        public synchronized String[] getActionIds() {
            return myShortcuts.keySet().toArray(new String[0]);
        }

        public synchronized Shortcut[] getShortcuts(String actionId) {
            List<Shortcut> list = myShortcuts.get(actionId);
            return list == null ? new Shortcut[0] : list.toArray(new Shortcut[0]);
        }

        public synchronized void addShortcut(String actionId, Shortcut shortcut) {
            List<Shortcut> list = myShortcuts.computeIfAbsent(actionId, id -> new ArrayList<>());
            if (!list.contains(shortcut)) {
                list.add(shortcut);
            }
        }

        public synchronized void removeAllActionShortcuts(String actionId) {
            myShortcuts.remove(actionId);
        }
    }
}
