/*
 * Adjusts nodes of the project tree. Directories named metadata, entity and typelist are shown as
 * fake directory nodes, each with its own icon and a localized label. Every directory node is
 * flagged so that new-Gosu actions are not offered. In a customer configuration, a fixed set of
 * metadata files is hidden by returning null. Nodes of any other kind pass through unchanged.
 */
package com.elnovio.configcenter.typelist;

import com.google.common.collect.ImmutableSet;
import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.entities.EntityBundle;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import gw.plugin.ij.sdk.GosuSdkUtils;

import java.util.Collection;
import java.util.Set;

public class MetadataTreeStructureProvider extends StudioTreeStructureProvider {
  /**
   * File names are matched exactly and case-sensitively against PsiFile.getName(), and they are
   * hidden only while StudioApplication.isCustomerConfiguration() is true.
   */
  private static final Set<String> HIDDEN_CONFIGS = ImmutableSet.of(
      "metadata.properties", "platform_metadata.properties", "tags.lst");

  public MetadataTreeStructureProvider(Project project) {
    super(project, "config/metadata");
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings viewSettings, Collection<AbstractTreeNode> children) {
    AbstractTreeNode result = node;
    Object o = result.getValue();
    if (o instanceof PsiDirectory) {
      PsiDirectory pd = (PsiDirectory) o;
      if (pd.getName().equals("metadata")) {
        // The original node is replaced only for these three exact names; any other directory
        // keeps its node but still gets the flag set below.
        result = new FakeDirectoryNode(myProject, pd, viewSettings, StudioIcons.METADATA_FOLDER, StudioBundle.message("ResourceTree.Metadata.Name"));
      }
      else if (pd.getName().equals("entity")) {
        result = new FakeDirectoryNode(myProject, pd, viewSettings, StudioIcons.ENTITY_FOLDER, EntityBundle.message("ResourceTree.Name"));
      }
      else if (pd.getName().equals("typelist")) {
        result = new FakeDirectoryNode(myProject, pd, viewSettings, StudioIcons.TYPELIST_FOLDER, TypelistBundle.message("ResourceTree.Name"));
      }
      // Runs for every directory, whether or not it was renamed above. It writes onto the
      // PsiDirectory itself, so the flag sits on the directory object and not on the returned
      // node.
      pd.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
    }
    else if (o instanceof PsiFile && StudioApplication.isCustomerConfiguration() && HIDDEN_CONFIGS.contains(((PsiFile) o).getName())) {
      // null result means this node won't be shown
      result = null;
    }
    return result;
  }
}
