// Stand-in for the host's tabbed pane: a plain JTabbedPane.
package com.intellij.ui.components;

import javax.swing.JTabbedPane;

public class JBTabbedPane extends JTabbedPane {
    public JBTabbedPane(int tabPlacement) {
        super(tabPlacement);
    }

    public JBTabbedPane(int tabPlacement, int tabLayoutPolicy) {
        super(tabPlacement, tabLayoutPolicy);
    }
}
