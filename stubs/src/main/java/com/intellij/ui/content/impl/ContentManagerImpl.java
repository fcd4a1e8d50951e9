// Stand-in for the host's tool-window tab set implementation: contents shown as the tabs of a JTabbedPane.
package com.intellij.ui.content.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ContentManagerImpl implements ContentManager {
    private final List<Content> myContents = new ArrayList<>();
    private final JTabbedPane myTabs = new JTabbedPane(JTabbedPane.BOTTOM);

    /**
     * Both arguments are ignored in this stub; the platform manager keeps them, and
     * canCloseContents decides whether its tabs can be closed.
     */
    public ContentManagerImpl(boolean canCloseContents, Project project) {
    }

    @Override
    public void addContent(Content content) {
        if (myContents.contains(content)) {
            return;
        }
        myContents.add(content);
        if (content instanceof ContentImpl) {
            ((ContentImpl) content).setManager(this);
        }
        myTabs.addTab(content.getDisplayName(), content.getIcon(), content.getComponent());
        if (myContents.size() == 1) {
            setSelectedContent(content);
        }
    }

    @Override
    public boolean removeContent(Content content, boolean dispose) {
        int index = myContents.indexOf(content);
        if (index < 0) {
            return false;
        }
        myContents.remove(index);
        myTabs.removeTabAt(index);
        if (content instanceof ContentImpl) {
            ((ContentImpl) content).setManager(null);
        }
        if (dispose) {
            Disposer.dispose(content);
        }
        return true;
    }

    @Override
    public void removeAllContents(boolean dispose) {
        for (Content content : getContents()) {
            removeContent(content, dispose);
        }
    }

    @Override
    public Content[] getContents() { return myContents.toArray(new Content[0]); }

    @Override
    public int getContentCount() { return myContents.size(); }

    @Override
    public Content getContent(JComponent component) {
        for (Content content : myContents) {
            if (content.getComponent() == component) {
                return content;
            }
        }
        return null;
    }

    @Override
    public Content findContent(String displayName) {
        for (Content content : myContents) {
            if (displayName != null && displayName.equals(content.getDisplayName())) {
                return content;
            }
        }
        return null;
    }

    @Override
    public Content getSelectedContent() {
        int index = myTabs.getSelectedIndex();
        return index >= 0 && index < myContents.size() ? myContents.get(index) : null;
    }

    @Override
    public void setSelectedContent(Content content) {
        setSelectedContent(content, false);
    }

    @Override
    public void setSelectedContent(Content content, boolean requestFocus) {
        int index = myContents.indexOf(content);
        if (index >= 0) {
            myTabs.setSelectedIndex(index);
            if (requestFocus) {
                content.getComponent().requestFocusInWindow();
            }
        }
    }

    @Override
    public JComponent getComponent() { return myTabs; }

    void contentChanged(Content content) {
        int index = myContents.indexOf(content);
        if (index >= 0) {
            myTabs.setTitleAt(index, content.getDisplayName());
            myTabs.setIconAt(index, content.getIcon());
        }
    }
}
