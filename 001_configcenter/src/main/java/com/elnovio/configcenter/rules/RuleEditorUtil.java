/*
 * Static helpers that map a rule tree onto files. A rule set Foo.grs keeps its rules in a sibling
 * Foo_dir folder, nested rules sit in further *_dir folders, and each folder lists its children in
 * order in order.txt. create writes a node and then recreates its children, updateOrderFile keeps
 * order.txt in step, and delete removes a file together with its _dir folder. Writes to an
 * existing rule set first pass acceptEdit, which gathers the rule set's files and checks that they
 * are writable. getUses, getCondition and getAction slice text out of the markers RuleNode writes.
 */
package com.elnovio.configcenter.rules;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.Processor;

import gw.config.CommonServices;
import gw.plugin.ij.filesystem.IDEAFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

 public class RuleEditorUtil  {




  //----------------------------------------------------------------------------------------------------------
  // Operations
  //
  public static boolean acceptEdit( VirtualFile file )
  {
    return acceptEdit( file, true );
  }

  /**
   * With showDialog, ReadonlyStatusHandler may prompt the user and the result says whether all
   * files ended up writable. Without it, the files are only checked for read-only ones. The list
   * always contains file itself, so the else branch is never reached from this overload.
   */
  public static boolean acceptEdit( VirtualFile file, boolean showDialog ) {
    List<VirtualFile> virtualFileList = getVirtualFilesForRuleSet( file );

    if( virtualFileList.size() > 0 )
    {
      return showDialog ?
          ReadonlyStatusHandler.ensureFilesWritable( StudioUtilities.getDefaultProject(), VfsUtil.toVirtualFileArray( virtualFileList ) )
          : !StudioUtilities.containsReadonly( virtualFileList );
    }
    else
    {
      return true;
    }
  }

  public static boolean acceptEdit( PsiDirectory directory, boolean showDialog )
  {
    // Unlike the file overload this list can be empty (an empty directory), and that case is
    // accepted.
    List<VirtualFile> virtualFileList = getVirtualFilesForRuleSet( directory );

    if( virtualFileList.size() > 0 )
    {
      return showDialog ?
          ReadonlyStatusHandler.ensureFilesWritable( StudioUtilities.getDefaultProject(), VfsUtil.toVirtualFileArray( virtualFileList ) )
          : !StudioUtilities.containsReadonly( virtualFileList );
    }
    else
    {
      return true;
    }
  }

  /**
   * Collects every file under dir with no type filter, then removes dir itself so that only its
   * contents are checked.
   */
  public static List<VirtualFile> getVirtualFilesForRuleSet(PsiDirectory dir) {
    VirtualFile file = dir.getVirtualFile();
    final List<VirtualFile> virtualFileList = new ArrayList<VirtualFile>();

    VfsUtil.processFilesRecursively(file, new Processor<VirtualFile>() {
      @Override
      public boolean process(VirtualFile virtualFile) {
        virtualFileList.add(virtualFile);
        return true;
      }
    });

    virtualFileList.remove(file);

    return virtualFileList;
  }

  /**
   * For Foo.grs, finds sibling Foo_dir, keeps only files RuleUtil.isRuleAssociatedFile accepts,
   * drops the folder itself and appends the rule set file last. A file with no parent, or without
   * the folder, yields just [file].
   */
  public static List<VirtualFile> getVirtualFilesForRuleSet(VirtualFile file) {
    VirtualFile base = file.getParent();
    final List<VirtualFile> files = new ArrayList<VirtualFile>();

    if(base != null) {
      VirtualFile rsDir = VfsUtil.findRelativeFile( base, getRuleSetDirName(file.getName()) );

      if( rsDir != null)
      {
        VfsUtil.processFilesRecursively(rsDir, new Processor<VirtualFile>() {
          @Override
          public boolean process(VirtualFile virtualFile) {
            if( RuleUtil.isRuleAssociatedFile( virtualFile ) )
              files.add( virtualFile );
            return true;
          }
        });

        files.remove( rsDir );
      }
    }

    files.add(file);
    return files;
  }



  /**
   * Gives null for null, directories and special files; otherwise a RuleSetNode named from the
   * path by getQualifiedName.
   */
  public static RuleSetNode read( VirtualFile file )
  {
    if( file == null || file.isDirectory() || file.is( com.intellij.openapi.vfs.VFileProperty.SPECIAL ) )
    {
      return null;
    }

    return new RuleSetNode( getQualifiedName( file ), file );
  }


  /**
   * A RuleSetNode skips the check. Any other node needs its root rule set file writable; otherwise
   * nothing is written and the node is returned unchanged. On success the node gets a file under
   * path, and its source goes through the view's editor when there is one. The parent's order.txt
   * is then rewritten and each child is recreated under the node's new file.
   */
  public static RuleTreeNode create( RuleTreeNode gsClass, VirtualFile path, String uses, String cond, String action ) {
    if( gsClass instanceof RuleSetNode || acceptEdit( gsClass.getRoot().getRuleFile() ) )
    {
      VirtualFile classFile = createClassFile( gsClass, path );
      gsClass.setRuleFile( classFile );
      RuleSetView view = gsClass.getRuleSetView();

      if( view != null ) {
        StudioUtilities.setVirtualFileText( view.getStudioEditor(), classFile, gsClass.getSource(uses, cond, action) );
      }
      else
      {
        StudioUtilities.setVirtualFileText(classFile, gsClass.getSource(uses, cond, action));
      }

      if( gsClass.getParent() != null )
      {
        updateOrderFile( gsClass.getParent(), null, false );
      }
      // Each child's uses, condition and action are read from its current file before create gives
      // it a new one.
      for( RuleNode child : gsClass.getChildren() )
      {
        uses = getUses( child.getRuleFile() );
        cond = getCondition( child.getRuleFile() );
        action = getAction( child.getRuleFile() );
        create( child, child.getParent().getRuleFile(), uses, cond, action );
      }
    }

    return gsClass;
  }

  public static void delete(final RuleTreeNode node, final String strQualifiedClassName, final String module )
  {
    // Runs as a write action because it deletes files and rewrites order.txt. The node is still
    // among its parent's children at this point, so it is passed as the one to leave out.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      public void run() {
        VirtualFile vfile = node.getRuleFile();
        delete( vfile, strQualifiedClassName, module );
        RuleEditorUtil.updateOrderFile(node.getParent(), node, false);
      }
    });
  }

   /**
    * Nothing happens unless the root rule set is writable. order.txt lives at
    * <category>/<ParentName>_dir/order.txt and is created through IDEAFile before use.
    */
   public static void updateOrderFile(RuleTreeNode parent, RuleTreeNode deleted, boolean deleteAll ) {
    if( acceptEdit( parent.getRoot().getRuleFile() ) )
    {
      VirtualFile parentVf = parent.getRuleFile();
      VirtualFile category = parentVf.getParent();
      String ruleDirName = parentVf.getNameWithoutExtension() + "_dir";
      String orderFilePath = category.getPath() + "/" + ruleDirName + "/order.txt";
      IDEAFile file = new IDEAFile( orderFilePath );
      file.create();
      VirtualFile orderFile = file.getVirtualFile();

      // Example: a parent with one child that is being deleted gives 1 - 1 = 0, so the folder is
      // removed. With two children and one deleted the count is 1, so order.txt is rewritten.
      if( deleteAll || parent.getChildCount() - ( deleted != null ? 1 : 0 ) <= 0 )
      {
        if( orderFile != null && orderFile.exists() )
        {
          try
          {
            // Removes the whole _dir folder, including order.txt and any files still in it, with
            // parent passed as the requestor.
            category.findChild( ruleDirName ).delete( parent );
          }
          catch( IOException e )
          {
            e.printStackTrace();
          }
        }
      }
      else
      {
        // Writes one relative class name per line in current child order, skipping the deleted
        // node. Children A, B, C with B deleted give "A\nC\n".
        StringBuilder orderStr = new StringBuilder();
        for( RuleNode child : parent.getChildren() )
        {
          if( child != deleted )
          {
            orderStr.append( child.getRelativeClassName() ).append( "\n" );
          }
        }
        RuleSetView view = parent.getRuleSetView();
        if( view != null )
        {
          StudioUtilities.setVirtualFileText( view.getStudioEditor(), orderFile, orderStr.toString() );
        }
        else
        {
          StudioUtilities.setVirtualFileText( orderFile, orderStr.toString() );
        }
      }
    }
  }


  /**
   * Swaps the last extension for _dir, so Foo.grs becomes Foo_dir. The name must contain a dot, or
   * substring throws.
   */
  private static String getRuleSetDirName( String ruleSetName )
  {
    return ruleSetName.substring( 0, ruleSetName.lastIndexOf( "." ) ) + "_dir";
  }


  /**
   * A null file is only logged. Otherwise the file is deleted, then any sibling <name>_dir
   * directory is deleted too. An IOException is rethrown unchecked.
   */
  public static void delete(VirtualFile classFile, String strQualifiedClassName, String module)
  {
    try
    {
      if( classFile == null )
      {
        CommonServices.getEntityAccess().getLogger().error( "Could not locate file for " + strQualifiedClassName + " in module " + module );
      }
      else
      {
        classFile.delete( classFile );
        VirtualFile category = classFile.getParent();
        String ruleDirName = classFile.getNameWithoutExtension() + "_dir";
        VirtualFile ruleSetDir = category.findChild( ruleDirName );
        if( ruleSetDir != null && ruleSetDir.exists() && ruleSetDir.isDirectory() )
        {
          ruleSetDir.delete( classFile );
        }
      }
    }
    catch( IOException e )
    {
      throw new RuntimeException( e );
    }
  }

  /**
   * Returns null when parent is null. A RuleNode becomes a .gr file in the _dir folder beside
   * parent: parent category/Foo.grs and rule Bar give category/Foo_dir/Bar.gr. Any other node
   * becomes a .grs file directly in parent, named by its relative class name minus the first
   * character.
   */
  public static VirtualFile createClassFile( RuleTreeNode gsClass, VirtualFile parent )
  {
    if( parent == null )
    {
      return null;
    }

    String extension;
    String relName;
    String newPath;
    if( gsClass instanceof RuleNode )
    {
      extension = ".gr";
      relName = gsClass.getRelativeClassName();
      VirtualFile gParent = parent.getParent();
      String folderName = parent.getNameWithoutExtension() + "_dir";
      newPath = gParent.getPath() + "/" + folderName + "/" + relName + extension;
    }
    else
    {
      extension = ".grs";
      relName = gsClass.getRelativeClassName();
      relName = relName.substring( 1, relName.length() );
      newPath = parent.getPath() + "/" + relName + extension;
    }
    IDEAFile newFile = new IDEAFile( newPath );
    newFile.create();
    return newFile.getVirtualFile();
  }

  /**
   * Takes the path from just after /config/ up to the first dot after it and turns slashes into
   * dots. /x/config/rules/Pre/Foo.grs gives rules.Pre.Foo. A path without /config/rules gives an
   * empty string.
   */
  public static String getQualifiedName( VirtualFile file )
  {
    String path = file.getPath();

    String ruleDir = "/config/rules";
    int i = path.indexOf( ruleDir );
    if( i == -1)
    {
      return "";
    }
    i += "/config/".length();

    int j = path.indexOf(".", i );
    if(j == -1)
    {
      j = path.length();
    }
    return path.substring( i, j ).replace( "/", "." );
  }


  /**
   * Returns the text from the first newline (included) up to the first '@'. The file must have a
   * newline before its first '@'.
   */
  public static String getUses(VirtualFile file)
  {
    Document document = FileDocumentManager.getInstance().getDocument(file);
    String text = document.getText();

    int i = text.indexOf("\n");
    int j = text.indexOf("@");
    return text.substring(i, j);
  }
  /**
   * Skips the first START_STR plus the one character after it (the newline RuleNode writes) and
   * stops at the first END_STR, which yields the doCondition body.
   */
  public static String getCondition(VirtualFile file)
  {
    Document document = FileDocumentManager.getInstance().getDocument(file);
    String text = document.getText();

    int len = RuleNode.START_STR.length();
    int i = text.indexOf(RuleNode.START_STR) + len + 1;
    int j = text.indexOf(RuleNode.END_STR);
    return text.substring(i, j);
  }

  /**
   * Same slice using the last marker pair, which encloses the doAction body.
   */
  public static String getAction(VirtualFile file)
  {
    Document document = FileDocumentManager.getInstance().getDocument(file);
    String text = document.getText();

    int len = RuleNode.START_STR.length();
    int i = text.lastIndexOf(RuleNode.START_STR) + len + 1;
    int j = text.lastIndexOf(RuleNode.END_STR);
    return text.substring(i, j);
  }

  /**
   * Gives every descendant, depth first, the type entity.<name> and matching symbol names. A null
   * or empty list ends the recursion.
   */
  public static void updateRulesTypeName(List<RuleNode> children, String name) {

    if (children == null || children.isEmpty()) return;
    for( RuleNode child : children )
    {
      child.updateRuleTypeAndSymbolName(name);
      updateRulesTypeName( child.getChildren(), name );
    }
  }

  public static void runInCommand(Project project, String name, Runnable runnable)
  {
    // Runs as a named command with no group id, and undoing it asks for confirmation.
    CommandProcessor.getInstance().executeCommand(project, runnable, name, null, UndoConfirmationPolicy.REQUEST_CONFIRMATION);
  }
}
