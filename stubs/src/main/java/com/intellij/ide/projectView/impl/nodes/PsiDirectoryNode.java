// Stand-in for the host's project-view directory node: shows a directory, its subdirectories and files.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.PlatformIcons;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsiDirectoryNode extends AbstractTreeNode<PsiDirectory> {
    private final ViewSettings mySettings;

    public PsiDirectoryNode(Project project, PsiDirectory value, ViewSettings viewSettings) {
        super(project, value);
        mySettings = viewSettings;
    }

    @Override
    public Collection<? extends AbstractTreeNode> getChildren() {
        List<AbstractTreeNode> children = new ArrayList<>();
        PsiDirectory dir = getValue();
        if (dir == null || !dir.isValid()) {
            return children;
        }
        // Unlike the host's directory node, this ignores the view settings: it lists every
        // subdirectory and then every file, with no flattening or merging of packages.
        for (PsiDirectory sub : dir.getSubdirectories()) {
            children.add(new PsiDirectoryNode(getProject(), sub, mySettings));
        }
        for (PsiFile file : dir.getFiles()) {
            children.add(new PsiFileNode(getProject(), file, mySettings));
        }
        return children;
    }

    @Override
    protected void update(PresentationData data) {
        if (getValue() != null && getValue().isValid()) {
            updateImpl(data);
        }
    }

    protected void updateImpl(PresentationData data) {
        data.setPresentableText(getValue().getName());
        setupIcon(data, getValue());
    }

    /**
     * This always uses the plain folder icon, where the host's node picks icons by kind of
     * directory, such as source roots.
     */
    protected void setupIcon(PresentationData data, PsiDirectory psiDirectory) {
        data.setIcon(PlatformIcons.FOLDER_ICON);
    }

    public int getTypeSortWeight(boolean sortByType) {
        return 3;
    }

    @Override
    protected VirtualFile getVirtualFile() {
        return getValue() == null ? null : getValue().getVirtualFile();
    }

    @Override
    public boolean canRepresent(Object element) {
        return element == getValue() || (getValue() != null && element == getValue().getVirtualFile());
    }
}
