// Stand-in for the host's expand/collapse-all handler interface of a tree view.
package com.intellij.ide;

public interface TreeExpander {
    void expandAll();

    boolean canExpand();

    void collapseAll();

    boolean canCollapse();
}
