// Stand-in for the host's tool-window tab implementation: holds the component, name, icon and user data.
package com.intellij.ui.content.impl;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import javax.swing.Icon;
import javax.swing.JComponent;

public class ContentImpl extends UserDataHolderBase implements Content {
    private final JComponent myComponent;
    private String myDisplayName;
    private Icon myIcon;
    private ContentManager myManager;

    /**
     * isPinnable is ignored in this stub, whereas the platform content keeps it and reports it
     * through isPinnable().
     */
    public ContentImpl(JComponent component, String displayName, boolean isPinnable) {
        myComponent = component;
        myDisplayName = displayName;
    }

    @Override
    public JComponent getComponent() { return myComponent; }

    @Override
    public String getDisplayName() { return myDisplayName; }

    @Override
    public void setDisplayName(String displayName) {
        myDisplayName = displayName;
        if (myManager instanceof ContentManagerImpl) {
            ((ContentManagerImpl) myManager).contentChanged(this);
        }
    }

    @Override
    public Icon getIcon() { return myIcon; }

    @Override
    public void setIcon(Icon icon) {
        myIcon = icon;
        if (myManager instanceof ContentManagerImpl) {
            ((ContentManagerImpl) myManager).contentChanged(this);
        }
    }

    public void setManager(ContentManager manager) { myManager = manager; }

    @Override
    public void dispose() {
        myManager = null;
    }

    @Override
    public String toString() { return myDisplayName; }
}
