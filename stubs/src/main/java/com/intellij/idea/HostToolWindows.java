// The host's tool windows its own actions fill (Messages, Inspection Results, Run): registered on first use, each
// result a tab of its window (a new result of the same name replaces the old tab), the window then activated.
package com.intellij.idea;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.impl.ContentImpl;

import javax.swing.*;

final class HostToolWindows {
    private HostToolWindows() {
    }

    /** Shows the component as the tab of the tool window (call on the event thread). */
    static void show(Project project, String windowId, String tabName, JComponent component) {
        ToolWindowManager manager = ToolWindowManager.getInstance(project);
        ToolWindow window = manager.getToolWindow(windowId);
        if (window == null) {
            window = manager.registerToolWindow(windowId, true, ToolWindowAnchor.BOTTOM);
        }
        Content old = window.getContentManager().findContent(tabName);
        if (old != null) {
            window.getContentManager().removeContent(old, true);
        }
        Content content = new ContentImpl(component, tabName, false);
        window.getContentManager().addContent(content);
        window.getContentManager().setSelectedContent(content);
        window.activate(null);
    }
}
