/*
 * Project-view tree provider for the config/extensions area that swaps directory nodes named
 * "extensions", "entity" or "typelist" for FakeDirectoryNodes carrying studio icons and localized
 * display names. Every directory node it sees, renamed or not, is marked so the new-Gosu actions
 * are unavailable there. Non-directory nodes pass through unchanged.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.entities.EntityBundle;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import gw.plugin.ij.sdk.GosuSdkUtils;

import java.util.Collection;

public class ExtensionsTreeStructureProvider extends StudioTreeStructureProvider {

  public ExtensionsTreeStructureProvider(Project project) {
    super(project, "config/extensions");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    AbstractTreeNode converted = node;

    Object value = converted.getValue();
    if (value instanceof PsiDirectory) {
      PsiDirectory dir = (PsiDirectory) converted.getValue();
      // Matching is by exact directory name only; other directories keep their original node.
      if (dir.getName().equals("extensions")) {
        converted = new FakeDirectoryNode(myProject, dir, settings, StudioIcons.EXTENSIONS_FOLDER, StudioBundle.message("ResourceTree.Extensions.Name"));
      } else if (dir.getName().equals("entity")) {
        converted = new FakeDirectoryNode(myProject, dir, settings, StudioIcons.ENTITY_FOLDER, EntityBundle.message("ResourceTree.Name"));
      } else if (dir.getName().equals("typelist")) {
        converted = new FakeDirectoryNode(myProject, dir, settings, StudioIcons.TYPELIST_FOLDER, TypelistBundle.message("ResourceTree.Name"));
      }
      // Applied to every directory reaching this point, not only the three renamed ones, so
      // new-Gosu actions are turned off throughout.
      dir.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
    }

    return converted;
  }
}
