/*
 * Creates a new PCF file from a template chosen in NewPCFDialog and opens it in an editor.
 * actionPerformed finds the module of the selected directory and shows the dialog. Inside a write
 * action it then picks the target directory and calls PCFFileController.create with that module
 * pushed on the type system. Entry-point and exit-point templates are placed in their own folders
 * under the module's PCF directory, not in the selected directory. updateImpl offers the action
 * only on directories that are a PCF root or lie inside one.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.PCFFileController;
import com.elnovio.configcenter.pcf.PCFNodeCreatorTemplate;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.web.schema.current.EntryPointNode;
import com.elnovio.pl.web.schema.current.ExitPointNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.UIUtil;

import java.io.File;

public class NewPCFAction extends TypeSystemAwareAction {

  protected static final Logger LOG = Logger.getInstance( NewPCFAction.class );

  public NewPCFAction() {
    super( StudioIcons.PCF_FILE );
  }

  protected String getText() {
    return PCFBundle.message( "NewPCFDialog.New_PCF_File" );
  }

  public void actionPerformed( final AnActionEvent e ) {
    final VirtualFile parent =
      (VirtualFile) e.getData( PlatformDataKeys.VIRTUAL_FILE );
    if( parent == null ) {
      return;
    }

    // The module is used twice: it is given to the dialog, and later it locates the PCF root and
    // scopes the create call.
    final IModule module = GosuModuleUtil.findModuleForFile( parent, (Project) e.getData( PlatformDataKeys.PROJECT ) );
    final NewPCFDialog dialog = new NewPCFDialog( UIUtil.getFrame( null ), module );
    dialog.show();
    if( !dialog.isOk() ) {
      return;
    }

    final PCFNodeCreatorTemplate template = dialog.getTemplate();
    // The template's root element type decides whether the file is redirected to the entrypoints
    // or exitpoints folder.
    final boolean isEntryPointNode = template.getRootElementType().equals( EntryPointNode.class );
    final boolean isExitPointNode = template.getRootElementType().equals( ExitPointNode.class );

    // A one-element array lets the anonymous Runnable hand the created file back, because captured
    // locals must be final.
    final VirtualFile[] file = new VirtualFile[] { null };
    ApplicationManager.getApplication()
            .runWriteAction( new Runnable() {
              @Override
              public void run() {
                VirtualFile parentDir = parent;

                // entry and exit points go into their own directory under the module's PCF root
                if( isEntryPointNode || isExitPointNode ) {
                  File pcfRootDir = PLConfigResourceKeys.PCF_DIR .getDir()
                          .getDirForModule( module.getName() );

                  File rootDir = new File( pcfRootDir, isEntryPointNode ? "entrypoints" : "exitpoints" );
                  // The return value of mkdirs is ignored, so an existing folder is fine;
                  // parentDir then points at that folder, not at the user's selection.
                  rootDir.mkdirs();
                  parentDir = StudioUtilities.getVirtualFile( rootDir );
                }

                final String name = dialog.getName();
                final String mode = dialog.getMode();
                final String fileName = dialog.getFilename();
                // Creation runs with the target module pushed on the type system, and the finally
                // block pops it even when create throws.
                TypeSystem.pushModule( module );
                try {
                  file[0] = PCFFileController.instance()
                          .create( parentDir, fileName, name, mode, template );
                } catch( Exception ex ) {
                  // A failure is only logged, and file[0] stays null, so no editor is opened.
                  LOG.error( ex );
                } finally {
                  TypeSystem.popModule( module );
                }
              }
            } );
    if( file[0] != null ) {
      // If no project can be guessed for the new file, the file is still created but not opened.
      Project project = ProjectUtil .guessProjectForFile( file[0] );
      if( project != null ) {
        FileEditorManager.getInstance( project ) .openFile( file[0], true );
      }
    }
  }

  /**
   * Shown only for directories inside a PCF root.
   */
  @Override
  public void updateImpl( AnActionEvent e ) {
    boolean enabled = false;
    final VirtualFile selection = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
    // Plain files never enable the action, even inside a PCF root.
    if( selection != null && selection.isDirectory() ) {
      final VirtualDirectory pcfDir = PLConfigResourceKeys.PCF_DIR .getDir();
      final File selectedFile = VfsUtil .virtualToIoFile( selection );
      // its the dir itself
      enabled = pcfDir .getRootByModule() .values() .contains( selectedFile )

      // anywhere in a dir
       || pcfDir .getRootDirForFile( selectedFile ) != null;
    }
    Presentation presentation = e.getPresentation();
    presentation.setVisible( enabled );
    presentation.setEnabled( enabled );
  }
}
