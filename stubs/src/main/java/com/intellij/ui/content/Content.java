// Stand-in for the host's tool-window tab: a component with a display name and icon.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import javax.swing.Icon;
import javax.swing.JComponent;

public interface Content extends UserDataHolder, Disposable {
    JComponent getComponent();

    String getDisplayName();

    void setDisplayName(String displayName);

    Icon getIcon();

    void setIcon(Icon icon);
}
