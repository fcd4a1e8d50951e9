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
    private final ToolWindowAnchor myAnchor;
    private final ContentManager myContentManager;
    private ToolWindowType myType = ToolWindowType.DOCKED;
    private boolean myVisible;
    private boolean myAutoHide;
    private boolean myHideOnEmpty;
    private String myTitle;
    private Icon myIcon;

    public ToolWindowImpl(ToolWindowManagerImpl manager, String id, boolean canCloseContent, ToolWindowAnchor anchor) {
        myManager = manager;
        myId = id;
        myTitle = id;
        myAnchor = anchor;
        myContentManager = new ContentManagerImpl(canCloseContent, manager.getProject());
    }

    public String getId() {
        return myId;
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

    public void hide(Runnable runnable) {
        myVisible = false;
        myManager.fireChanged();
        if (runnable != null) {
            runnable.run();
        }
    }

    public boolean isVisible() {
        return myVisible;
    }

    public boolean isActive() {
        return myVisible && myId.equals(myManager.getActiveToolWindowId());
    }

    public ToolWindowType getType() {
        return myType;
    }

    public void setType(ToolWindowType type, Runnable runnable) {
        myType = type;
        if (runnable != null) {
            runnable.run();
        }
    }

    public ToolWindowAnchor getAnchor() {
        return myAnchor;
    }

    public boolean isAutoHide() {
        return myAutoHide;
    }

    public void setAutoHide(boolean autoHide) {
        myAutoHide = autoHide;
    }

    public void setToHideOnEmptyContent(boolean hideOnEmpty) {
        myHideOnEmpty = hideOnEmpty;
    }

    public boolean isToHideOnEmptyContent() {
        return myHideOnEmpty;
    }

    public String getTitle() {
        return myTitle;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public Icon getIcon() {
        return myIcon;
    }

    public void setIcon(Icon icon) {
        myIcon = icon;
    }
}
