/*
 * Changes how web service folders look in the project view. The base provider is given the
 * config/webservices path. Each directory node named webservices is replaced by a fake directory
 * node with its own icon and localized name, and the directory is marked so new Gosu actions are
 * not offered. All other nodes are returned unchanged.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import gw.plugin.ij.sdk.GosuSdkUtils;

import java.util.Collection;

public class RPCETreeStructureProvider extends StudioTreeStructureProvider
{
  public static final String DIR = "webservices";
  
  public RPCETreeStructureProvider(Project project)
  {
    super(project, "config/" + DIR);
  }

  @Override
  protected AbstractTreeNode convertNode(AbstractTreeNode node, ViewSettings vs, Collection<AbstractTreeNode> children)
  {

    Object value = node.getValue();
    if(value instanceof PsiDirectory)
    {
      PsiDirectory pd = (PsiDirectory) node.getValue();
      String name = pd.getName();
      // The match is on the bare directory name, so any directory called webservices that reaches
      // this method is converted, whatever its parent.
      if (DIR.equals(name)) {
        node = new FakeDirectoryNode(myProject, pd, vs, StudioIcons.RPCE_FOLDER, RPCBundle.message("ResourceTree.Name"));
        // The flag is stored as user data on the PSI directory itself, so it stays with that
        // directory after the node has been replaced.
        pd.putUserData(GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE);
      }    
    }
    
    return node;
    
  }


}
