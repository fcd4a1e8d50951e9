// Stand-in for the debugger's node factory of the variables tree; it also expands a value: the children
// renderer NodeRendererSettings picks for the value's type builds the value's child nodes.
package com.intellij.debugger.ui.impl.watch;

import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.settings.NodeRendererSettings;
import com.intellij.debugger.ui.tree.DebuggerTreeNode;
import com.intellij.debugger.ui.tree.NodeDescriptor;
import com.intellij.debugger.ui.tree.NodeManager;
import com.intellij.debugger.ui.tree.render.ChildrenBuilder;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.List;

public class NodeManagerImpl implements NodeManager {
    public DebuggerTreeNode createNode(NodeDescriptor descriptor, EvaluationContext evaluationContext) {
        return () -> descriptor;
    }

    /** The value's child nodes as its renderer sets them (none when it sets none). */
    public List<DebuggerTreeNode> buildChildren(Value value, EvaluationContext evaluationContext) {
        List<DebuggerTreeNode> result = new ArrayList<>();
        NodeRendererSettings.getInstance().getChildrenRenderer(value.type()).buildChildren(value, new ChildrenBuilder() {
            public NodeManager getNodeManager() {
                return NodeManagerImpl.this;
            }

            public void setChildren(List<DebuggerTreeNode> children) {
                result.clear();
                result.addAll(children);
            }
        }, evaluationContext);
        return result;
    }
}
