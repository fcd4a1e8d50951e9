/*
 * Restyles project-view nodes for the config/displaynames tree. convertNode replaces the
 * displaynames directory, and each directory directly under it, with a FakeDirectoryNode that uses
 * the entity-name folder icon. It flags those directories so new-Gosu actions are unavailable
 * there. Any other directory maps to null, and nodes that are not directories pass through
 * unchanged.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import gw.plugin.ij.sdk.GosuSdkUtils;

import java.util.Collection;

public class EntityNamesTreeStructureProvider extends StudioTreeStructureProvider {

  public EntityNamesTreeStructureProvider(Project project) {
    super(project, "config/displaynames");
  }

  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    AbstractTreeNode newNode = node;

    Object value = newNode.getValue();
    if (value instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory) newNode.getValue();
      // The root node takes its label from the resource bundle, while its subdirectories keep
      // their own names as labels.
      if (dir.getName().equals("displaynames")) {
        newNode = new FakeDirectoryNode(myProject, dir, settings, StudioIcons.ENTITY_NAME_FOLDER, EntityNamesBundle.message("ResourceTree.Name"));
        dir.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
      else if (dir.getParent().getName().equals("displaynames")) {
        newNode = new FakeDirectoryNode(myProject, dir, settings, StudioIcons.ENTITY_NAME_FOLDER, dir.getName());
        dir.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }
      else {
        newNode = null;
      }
    }
    return newNode;
  }
}
