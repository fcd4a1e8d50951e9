/*
 * Base project-view provider that passes every child node through modify and lets a subclass
 * replace the ones tied to a path fragment via convertNode. A node qualifies when its directory,
 * or a file's parent directory, has a path containing the fragment; a null from convertNode drops
 * the node. Deletion through this provider is turned off.
 */
package com.elnovio.configcenter.tree;

import com.intellij.ide.DeleteProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.ClassesTreeStructureProvider;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class StudioTreeStructureProvider extends ClassesTreeStructureProvider implements DeleteProvider {

  @NonNls
  public static final String CONFIG_FOLDER_NAME = "config";

  protected final Project myProject;
  protected ArrayList<AbstractTreeNode> result;

  private String path;

  public StudioTreeStructureProvider( Project project, String path ) {
    super( project );
    myProject = project;
    this.path = path;
  }

  @Override
  public final Collection<AbstractTreeNode> modify(
    AbstractTreeNode parent,
    Collection<AbstractTreeNode> children,
    ViewSettings settings
  ) {
    // A new list is built on every call and also kept in result, which the next call overwrites.
    result = new ArrayList<AbstractTreeNode>();
    for ( AbstractTreeNode node : children ) {
      if ( isTheNode( node ) ) {
        node = convertNode( node, settings, children );
      }
      if ( node != null ) {
        result.add( node );
      }
    }
    return result;
  }

  private boolean isTheNode( final AbstractTreeNode node ) {
    Object o = node.getValue();
    PsiDirectory dir = null;
    if ( o instanceof PsiDirectory ) {
      dir = (PsiDirectory) o;
    }
    else if ( o instanceof PsiFile ) {
      // A file with no parent directory never qualifies.
      dir = ( (PsiFile) o ).getParent();
    }
    if ( dir != null ) {
      // Plain substring match: the fragment config also matches a path like /src/myconfig/a.
      return dir.getVirtualFile().getPath().contains( path );
    }
    return false;
  }

  protected abstract AbstractTreeNode convertNode(
    AbstractTreeNode node,
    ViewSettings settings,
    Collection<AbstractTreeNode> children
  );

  @Override
  public void deleteElement( @NotNull DataContext dataContext ) {
  }

  @Override
  public boolean canDeleteElement( @NotNull DataContext dataContext ) {
    return false;
  }

  public String getPath() {
    return path;
  }
}
