// Stand-in for the host's project view pane: the tree of project files, rebuilt on request.
package com.intellij.ide.projectView.impl;

public abstract class AbstractProjectViewPane {
    public abstract void updateFromRoot(boolean restoreExpandedPaths);
}
