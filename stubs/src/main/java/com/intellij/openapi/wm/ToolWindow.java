// Stand-in for the platform's tool window: a titled side panel whose tabs live in a ContentManager.
package com.intellij.openapi.wm;

import com.intellij.openapi.util.Key;
import com.intellij.ui.content.ContentManager;
import org.jetbrains.annotations.Nullable;

import javax.swing.*;

public interface ToolWindow {
    Key<Boolean> SHOW_CONTENT_ICON = new Key<>("ContentIcon");

    ContentManager getContentManager();

    JComponent getComponent();

    void activate(@Nullable Runnable runnable);

    void show(@Nullable Runnable runnable);

    boolean isVisible();

    void setType(ToolWindowType type, @Nullable Runnable runnable);

    void setAutoHide(boolean autoHide);

    void setToHideOnEmptyContent(boolean hideOnEmpty);

    String getTitle();

    Icon getIcon();
}
