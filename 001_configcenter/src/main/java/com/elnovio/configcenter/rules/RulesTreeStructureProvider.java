/*
 * Reshapes the project tree under config/rules. The rules folder and ordinary subfolders become
 * synthetic folder nodes, folders ending in _dir that hold rule-set contents are hidden, and each
 * .grs file is shown as a folder-like node named without its extension. A virtual-file listener
 * removes the matching hidden <name>_dir folder when its .grs file is deleted, so that folder does
 * not linger out of view. convertNode returns null to leave a node out of the tree.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.tree.FakeDirectoryNode;
import com.elnovio.configcenter.tree.FakeFileNode;
import com.elnovio.configcenter.tree.StudioTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.PlatformIcons;

import gw.plugin.ij.sdk.GosuSdkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class RulesTreeStructureProvider extends StudioTreeStructureProvider
{
  public static final Key<Boolean> KEY_RULE_SET = new Key<Boolean> ( "isRuleSetFile" );

  public RulesTreeStructureProvider( Project project )
  {
    super( project, "config/rules" );

    // Passing the project as the parent disposable ties the listener's lifetime to the project.
    VirtualFileManager.getInstance().addVirtualFileListener(
      new VirtualFileAdapter()
      {
        public void fileDeleted( VirtualFileEvent event ) {
          super.fileDeleted( event );

          final VirtualFile file = event.getFile();
          if( RuleUtil.isRuleSetFile( file ) ) {
            VirtualFile parent = file.getParent();
            // Deleting rules/Validation.grs, for example, looks for a sibling
            // rules/Validation_dir.
            String name = file.getNameWithoutExtension();
            final VirtualFile child = parent.findChild( name + "_dir" );
            if( child != null ) {   // if the directory exists
              // Changes to the virtual file system must run inside a write action.
              ApplicationManager.getApplication().runWriteAction( new Runnable()
              {
                public void run()
                {
                  try
                  {
                    // If the deletion fails, the exception is only printed and the folder stays in
                    // place.
                    child.delete( new Object() );       // delete the parallel directory
                  }
                  catch( IOException e )
                  {
                    e.printStackTrace();
                  }
                }
              } );
            }
          }
        }
      },
      project
    );
  }

  @Override
  protected AbstractTreeNode convertNode( AbstractTreeNode node,
                                          ViewSettings settings,
                                          Collection<AbstractTreeNode> children )
  {
    AbstractTreeNode resultNode = node;

    Object value = node.getValue();
    if( value instanceof PsiDirectory )
    {
      PsiDirectory dir = ( PsiDirectory ) node.getValue();
      // Matched by name only, so a folder called rules at any depth gets the rule-set icon and
      // label.
      if( dir.getName().equals( "rules" ) ) {
        resultNode = new FakeDirectoryNode( myProject, dir, settings, StudioIcons.RULESET_FOLDER, RulesBundle.message( "ResourceTree.Name" ) );
        // The flag is set on the PSI directory while the tree is being built, so it applies only
        // to folders that have passed through this method.
        dir.putUserData( GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE );     // disable the "New > Gosu" actions
      } else if( dir.getName().endsWith( "_dir" ) && !dir.getParent().getName().equals( "rules" ) ) {     // it is a directory derived from a .grs file
        resultNode = null;                  // exclude it from the tree
      }
      // if 'rules' has a single subdirectory and there is more than one child -- show the 'rules' folder in its place
      else if( children.size() > 1 && dir.getParent().getName().equals( "rules" ) && dir.getParent().getChildren().length == 1 && settings.isHideEmptyMiddlePackages() ) {
        // The cast on the next line requires the children collection to be an ArrayList; any other
        // Collection type throws ClassCastException.
        resultNode = null;
        FakeDirectoryNode subNode = new FakeDirectoryNode( myProject, dir.getParent(), settings, StudioIcons.RULESET_FOLDER, RulesBundle.message( "ResourceTree.Name" ) );
        ( ( ArrayList ) children ).add( subNode );
      }
      else {                  // parent node synthesized from directory
        // Any other folder keeps its own name but gets the standard package icon.
        resultNode = new FakeDirectoryNode( myProject, dir, settings, PlatformIcons.PACKAGE_ICON, dir.getName() );
        dir.putUserData( GosuSdkUtils.NEW_GOSU_ACTIONS_AVAILABLE_KEY, Boolean.FALSE );     // disable the "New > Gosu" actions
      }
    }
    else if( value instanceof PsiFile )
    {
      PsiFile file = ( PsiFile ) value;
      if( RuleUtil.isRuleSetFile( file ) ) {    // synthesize a node for .grs files
        // Validation.grs appears as "Validation"; all other files pass through unchanged.
        resultNode = new FakeFileNode( myProject, file, settings, StudioIcons.RULESET_FOLDER, file.getVirtualFile().getNameWithoutExtension() );
      }
    }

    return resultNode;
  }
}
