/*
 * Turns project-view nodes for the plugin configuration folder into folder nodes with the plugin
 * icon. The overriding convertNode passes nodes whose value is not a PsiDirectory back unchanged
 * and sends directories to the private overload. That overload handles the folder named plugin and
 * its direct children, and flags each of them as not offering the new-Gosu actions.
 */
package com.elnovio.configcenter.plugins;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import gw.plugin.ij.sdk.GosuSdkUtils;

import java.util.Collection;

public class PluginsTreeStructureProvider extends StudioTreeStructureProvider {

  public PluginsTreeStructureProvider(Project project) {
    // The base provider is constructed with the "config/plugin" path.
    super(project, "config/plugin");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings settings, Collection<AbstractTreeNode> children) {
    Object value = node.getValue();
    if (value instanceof PsiDirectory) {
      return convertNode((PsiDirectory) node.getValue(), settings);
    }
    return node;
  }

  private AbstractTreeNode convertNode(PsiDirectory dir, ViewSettings settings) {
    // The plugin folder itself is labelled from the bundle's ResourceTree.Name entry, while its
    // children keep their own directory names.
    if (dir.getName().equals("plugin")) {
      AbstractTreeNode result = new FakeDirectoryNode(myProject, dir, settings,
          StudioIcons.PLUGIN_FOLDER, PluginsBundle.message("ResourceTree.Name"));
      // The flag is stored as user data on the directory itself, so code reading this key from
      // that directory finds FALSE.
      dir.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      return result;
    }
    
    if (dir.getParent().getName().equals("plugin")) {
      AbstractTreeNode result = new FakeDirectoryNode(myProject, dir, settings,
          StudioIcons.PLUGIN_FOLDER, dir.getName());
      dir.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      return result;
    }
    
    // Any other directory, for example a grandchild of plugin, yields null rather than the node
    // that was passed in.
    return null;
  }
}
