// Stand-in for a node of the debugger's variables tree.
package com.intellij.debugger.ui.tree;

public interface DebuggerTreeNode {
    NodeDescriptor getDescriptor();
}
