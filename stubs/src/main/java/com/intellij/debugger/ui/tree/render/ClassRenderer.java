// Stand-in for the debugger's default object renderer: an object's children are its fields.
package com.intellij.debugger.ui.tree.render;

import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.tree.DebuggerTreeNode;
import com.intellij.debugger.ui.tree.NodeDescriptor;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;
import java.util.ArrayList;
import java.util.List;

public class ClassRenderer {
    /** Objects of a class (not arrays or primitives) are rendered by this renderer. */
    public boolean isApplicable(com.sun.jdi.Type type) {
        return type instanceof com.sun.jdi.ClassType;
    }

    public void buildChildren(Value value, ChildrenBuilder builder, EvaluationContext evaluationContext) {
        List<DebuggerTreeNode> children = new ArrayList<>();
        if (value instanceof ObjectReference) {
            ObjectReference object = (ObjectReference) value;
            for (Field field : object.referenceType().allFields()) {
                NodeDescriptor descriptor = field::name;
                children.add(builder.getNodeManager().createNode(descriptor, evaluationContext));
            }
        }
        builder.setChildren(children);
    }
}
