// Stand-in for the host's look-and-feel manager: refreshes every open window after UI settings change.
package com.intellij.ide.ui;

import java.awt.Window;
import javax.swing.SwingUtilities;

public class LafManager {
    private static final LafManager ourInstance = new LafManager();

    public static LafManager getInstance() {
        return ourInstance;
    }

    public void updateUI() {
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
        }
    }
}
