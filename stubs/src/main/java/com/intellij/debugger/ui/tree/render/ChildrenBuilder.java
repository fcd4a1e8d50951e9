// Stand-in for the debugger's collector of a value's child nodes.
package com.intellij.debugger.ui.tree.render;

import com.intellij.debugger.ui.tree.DebuggerTreeNode;
import com.intellij.debugger.ui.tree.NodeManager;
import java.util.List;

public interface ChildrenBuilder {
    NodeManager getNodeManager();

    void setChildren(List<DebuggerTreeNode> children);
}
