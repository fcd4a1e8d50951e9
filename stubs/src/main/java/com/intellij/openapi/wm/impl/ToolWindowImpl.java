// Stand-in for the platform's tool window: its tabs live in a ContentManager whose component is shown.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentManagerImpl;

import javax.swing.*;

public class ToolWindowImpl implements ToolWindow {
    private final ToolWindowManagerImpl myManager;
    private final String myId;
    private final ContentManager myContentManager;
    private boolean myVisible;

    /**
     * The anchor is ignored here, while the platform's tool window keeps it as its side of the
     * frame.
     */
    public ToolWindowImpl(ToolWindowManagerImpl manager, String id, boolean canCloseContent, ToolWindowAnchor anchor) {
        myManager = manager;
        myId = id;
        myContentManager = new ContentManagerImpl(canCloseContent, manager.getProject());
    }

    public ContentManager getContentManager() {
        return myContentManager;
    }

    public JComponent getComponent() {
        return myContentManager.getComponent();
    }

    public void activate(Runnable runnable) {
        show(null);
        myManager.activated(myId);
        if (runnable != null) {
            runnable.run();
        }
    }

    public void show(Runnable runnable) {
        myVisible = true;
        myManager.fireChanged();
        if (runnable != null) {
            runnable.run();
        }
    }

    public boolean isVisible() {
        return myVisible;
    }

    /**
     * The type is ignored here; the platform's tool window switches its display mode before
     * running the callback.
     */
    public void setType(ToolWindowType type, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public void setAutoHide(boolean autoHide) {
    }

    public void setToHideOnEmptyContent(boolean hideOnEmpty) {
    }

    public String getTitle() {
        return myId;
    }

    public Icon getIcon() {
        return null;
    }
}
