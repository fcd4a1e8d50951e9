// Stand-in for the debugger's tree node description (its name).
package com.intellij.debugger.ui.tree;

public interface NodeDescriptor {
    String getName();
}
