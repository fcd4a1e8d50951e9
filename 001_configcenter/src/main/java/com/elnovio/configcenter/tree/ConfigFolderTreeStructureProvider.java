/*
 * Replaces each source-root directory named exactly "config" in the project view with a
 * FakeDirectoryNode carrying the config icon and a label from StudioBundle, and marks that
 * directory so new-Gosu actions are not offered. The base class hands over only nodes whose path
 * contains "config", so this stricter name and source-root test decides which are swapped.
 */
package com.elnovio.configcenter.tree;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.icons.StudioIcons;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import gw.plugin.ij.sdk.GosuSdkUtils;
import gw.plugin.ij.util.FileUtil;

import java.util.Collection;

public class ConfigFolderTreeStructureProvider extends StudioTreeStructureProvider {

  public ConfigFolderTreeStructureProvider( final Project project ) {
    super( project, CONFIG_FOLDER_NAME );
  }

  @Override
  protected AbstractTreeNode convertNode(
    final AbstractTreeNode current,
    ViewSettings settings,
    Collection<AbstractTreeNode> children
  ) {
    // Nodes that fail either check come back unchanged.
    AbstractTreeNode result = current;
    Object value = current.getValue();
    if ( value instanceof PsiDirectory ) {
      PsiDirectory dir = (PsiDirectory) current.getValue();
      // replace source root directories named "config" with fake nodes with custom icon
      if ( dir.getName().equals( CONFIG_FOLDER_NAME ) &&
           FileUtil.isSourceRoot( dir.getVirtualFile(), dir.getProject() ) ) {
        result = new FakeDirectoryNode(
          myProject,
          dir, settings,
          StudioIcons.CONFIG_FOLDER,
          StudioBundle.message( "ResourceTree.Config.Name" )
        );
        dir.putUserData( GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE );
      }
    }
    return result;
  }

}
