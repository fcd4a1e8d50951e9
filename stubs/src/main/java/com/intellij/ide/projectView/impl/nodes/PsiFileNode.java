// Stand-in for the host's project-view file node: shows a file and opens it when navigated to.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import java.util.Collection;
import java.util.Collections;

public class PsiFileNode extends AbstractTreeNode<PsiFile> {
    /**
     * The view settings are dropped here, and getChildren gives no children even for archives,
     * whose contents the host's file node lists.
     */
    public PsiFileNode(Project project, PsiFile value, ViewSettings viewSettings) {
        super(project, value);
    }

    @Override
    public Collection<? extends AbstractTreeNode> getChildren() {
        return Collections.emptyList();
    }

    @Override
    protected void update(PresentationData data) {
        if (getValue() != null && getValue().isValid()) {
            updateImpl(data);
        }
    }

    protected void updateImpl(PresentationData data) {
        data.setPresentableText(getValue().getName());
        data.setIcon(getValue().getFileType().getIcon());
    }

    @Override
    protected VirtualFile getVirtualFile() {
        return getValue() == null ? null : getValue().getVirtualFile();
    }

    @Override
    public void navigate(boolean requestFocus) {
        if (getValue() != null) {
            getValue().navigate(requestFocus);
        }
    }

    @Override
    public boolean canNavigate() {
        return getValue() != null && getValue().canNavigate();
    }

    @Override
    public boolean canRepresent(Object element) {
        return element == getValue() || (getValue() != null && element == getValue().getVirtualFile());
    }
}
