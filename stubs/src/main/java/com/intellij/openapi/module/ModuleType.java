// Stand-in for the platform's kind of module (id, name, icon).
package com.intellij.openapi.module;

import javax.swing.*;

/**
 * This stub has no equals or hashCode by id, unlike the platform class.
 */
public abstract class ModuleType<T> {
    private final String myId;

    protected ModuleType(String id) {
        myId = id;
    }

    public final String getId() {
        return myId;
    }

    public abstract String getName();

    public abstract String getDescription();

    public abstract Icon getIcon();

    public Icon getNodeIcon(boolean isOpened) {
        return getIcon();
    }

    @Override
    public String toString() {
        return getName();
    }
}
