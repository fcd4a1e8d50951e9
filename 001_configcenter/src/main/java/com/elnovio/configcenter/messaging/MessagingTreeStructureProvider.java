/*
 * Replaces directory nodes in the project tree with labelled messaging folder nodes. In
 * convertNode, a directory named messaging becomes a node titled from the resource bundle. A
 * directory whose parent is named messaging keeps its own name as its title. Any other directory
 * yields null, and nodes that are not directories are returned unchanged.
 */
package com.elnovio.configcenter.messaging;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import gw.plugin.ij.sdk.GosuSdkUtils;

import java.util.Collection;

/**
 * Displays the structure of the "config/messaging" folder
 * with messaging icons for directories.
 *
 */
public class MessagingTreeStructureProvider extends StudioTreeStructureProvider {

  public MessagingTreeStructureProvider(Project project) {
    super(project, "config/messaging");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    AbstractTreeNode result = node;

    Object value = node.getValue();
    if (value instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory) node.getValue();
      if (dir.getName().equals("messaging")) {
        result = new FakeDirectoryNode(myProject, dir, settings, StudioIcons.MESSAGING_FOLDER, MessagingBundle.message("ResourceTree.Name"));
        // Both replaced directories are tagged so that the new-Gosu-actions flag reads false for
        // them.
        dir.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else if (dir.getParent().getName().equals("messaging")) {
        result = new FakeDirectoryNode(myProject, dir, settings, StudioIcons.MESSAGING_FOLDER, dir.getName());
        dir.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      } else {
        result = null;
      }
    }
    return result;
  }

}
