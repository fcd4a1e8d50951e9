// Stand-in for the host's UI settings: tells the registered listeners that the settings changed.
package com.intellij.ide.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UISettings {
    private static final UISettings ourInstance = new UISettings();

    private final List<UISettingsListener> myListeners = new CopyOnWriteArrayList<>();

    public static UISettings getInstance() {
        return ourInstance;
    }

    public void fireUISettingsChanged() {
        for (UISettingsListener listener : myListeners) {
            listener.uiSettingsChanged(this);
        }
    }
}
