// Stand-in for the debugger's variables-tree node factory.
package com.intellij.debugger.ui.tree;

import com.intellij.debugger.engine.evaluation.EvaluationContext;

public interface NodeManager {
    DebuggerTreeNode createNode(NodeDescriptor descriptor, EvaluationContext evaluationContext);
}
