// Stand-in for the host's form helpers. The host here keeps Swing split panes as they are (they already work).
package com.intellij.ui;

import java.awt.Component;
import java.awt.Container;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class GuiUtils {
    public static void replaceJSplitPaneWithIDEASplitter(JComponent root) {
        for (Component child : root.getComponents()) {
            if (child instanceof JSplitPane) {
                JSplitPane split = (JSplitPane) child;
                split.setContinuousLayout(true);
                split.setBorder(null);
            }
            if (child instanceof JComponent && ((Container) child).getComponentCount() > 0) {
                replaceJSplitPaneWithIDEASplitter((JComponent) child);
            }
        }
    }
}
