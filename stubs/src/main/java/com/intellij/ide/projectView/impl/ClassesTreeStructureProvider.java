// Stand-in for the host's project-view structure provider for source files: leaves the children as they are.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import java.util.Collection;

public class ClassesTreeStructureProvider implements TreeStructureProvider {
    public ClassesTreeStructureProvider(Project project) {
    }

    @Override
    public Collection<AbstractTreeNode> modify(AbstractTreeNode parent, Collection<AbstractTreeNode> children,
                                               ViewSettings settings) {
        return children;
    }
}
