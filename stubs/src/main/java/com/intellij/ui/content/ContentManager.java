// Stand-in for the host's tool-window tab set: the contents shown in a tool window and the selected one.
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface ContentManager {
    void addContent(Content content);

    boolean removeContent(Content content, boolean dispose);

    void removeAllContents(boolean dispose);

    Content[] getContents();

    int getContentCount();

    Content getContent(JComponent component);

    Content findContent(String displayName);

    Content getSelectedContent();

    void setSelectedContent(Content content);

    void setSelectedContent(Content content, boolean requestFocus);

    JComponent getComponent();
}
