/*
 * Rewrites project-view nodes under config/workflow. The directory named "workflow" becomes a
 * labelled folder node, and each workflow XML file becomes a file node whose label shows its
 * version.
 */
package com.elnovio.configcenter.workflow;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.FakeFileNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import gw.plugin.ij.sdk.GosuSdkUtils;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class WorkflowTreeStructureProvider extends StudioTreeStructureProvider {

    public WorkflowTreeStructureProvider(Project project) {
        super(project, "config/workflow");
    }

    @Override
    protected AbstractTreeNode convertNode(AbstractTreeNode node, final ViewSettings settings, final Collection<AbstractTreeNode> children) {
        final Object value = node.getValue();
        if (value instanceof PsiDirectory) {
            PsiDirectory dir = (PsiDirectory) node.getValue();
            if (dir.getName().equals("workflow")) {
                node = new FakeDirectoryNode(myProject, dir, settings, StudioIcons.WORKFLOW_FOLDER, WorkflowBundle.message("ResourceTree.Name"));
                // Stores FALSE under NEW_GOSU_ACTIONS_AVAILABLE_KEY on the directory itself.
                dir.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
            } else {
                node = null;
            }
        } else if (value instanceof PsiFile) {
            PsiFile file = (PsiFile) value;
            if (WorkflowUtil.isWorkflowFile(file)) {
                String name = file.getVirtualFile().getNameWithoutExtension();
                // "Name.Version" is shown as "Name [v Version]"
                String[] parts = StringUtils.split(name, ".");
                if (parts.length == 2) {
                    name = parts[0] + " [v " + parts[1] + "]";
                }
                node = new FakeFileNode(myProject, file, settings, StudioIcons.WORKFLOW, name);
            }
        }
        return node;
    }
}
