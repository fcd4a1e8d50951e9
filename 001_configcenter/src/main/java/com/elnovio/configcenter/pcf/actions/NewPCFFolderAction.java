/*
 * IDE action that creates a folder inside a PCF directory. update shows and enables it only when
 * the type system is started and the selected directory is a module's PCF root or lies below one.
 * actionPerformed asks for a name in the platform input dialog, lets
 * CreateDirectoryOrPackageHandler validate it and create the folder, then selects the new element
 * in the view.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.intellij.ide.IdeView;
import com.intellij.ide.actions.CreateDirectoryOrPackageAction;
import com.intellij.ide.actions.CreateDirectoryOrPackageHandler;
import com.intellij.ide.util.DirectoryChooserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.file.PsiDirectoryFactory;

import gw.internal.gosu.parser.TypeSystemState;
import gw.lang.reflect.TypeSystem;

import java.io.File;

public class NewPCFFolderAction extends CreateDirectoryOrPackageAction
{
 public NewPCFFolderAction()
  {
    String text = PCFBundle.message( "NewPCFDialog.New_PCF_Folder" );
    Presentation presentation = getTemplatePresentation();
    presentation.setText( text );
    presentation.setDescription( text );
    presentation.setIcon( StudioIcons.PCF_FOLDER );
  }

  public void actionPerformed(AnActionEvent e) {
    final IdeView view = e.getData(LangDataKeys.IDE_VIEW);
    final Project project = e.getData(PlatformDataKeys.PROJECT);
    if (view == null || project == null) {
      return;
    }

    // May ask the user to choose when the view offers several directories; null means there is
    // nowhere to create the folder.
    final PsiDirectory directory = DirectoryChooserUtil.getOrChooseDirectory(view);
    if (directory == null) return;

    // Outside a package the handler splits the typed name on backslash or slash (the literal
    // "\\/"), and inside a package it splits on dots, so nested folders can be entered at once.
    boolean isDirectory = !PsiDirectoryFactory.getInstance(project).isPackage(directory);

    CreateDirectoryOrPackageHandler validator = new CreateDirectoryOrPackageHandler(project,
                                                                                    directory,
                                                                                    isDirectory,
                                                                                    isDirectory ? "\\/" : ".");

    // The handler serves as the input validator and creates the element when a name is accepted,
    // so the returned text is not needed.
    Messages.showInputDialog( project,
                              PCFBundle.message( "NewPCFDialog.New_PCF_Folder_Message" ),
                              PCFBundle.message( "NewPCFDialog.New_PCF_Folder_Title" ),
                              Messages.getQuestionIcon(),
                              "",
                              validator);

    // Null when nothing was created, for example when the dialog was cancelled.
    final PsiElement result = validator.getCreatedElement();
    if (result != null) {
      view.selectElement(result);
    }
  }

  public void update( AnActionEvent e )
  {
    boolean enabled = false;

    // PCF directories are only looked up once the type system is started; before that the action
    // stays hidden.
    if( TypeSystem.getState() == TypeSystemState.STARTED )
    {
      final VirtualFile selection = e.getData( PlatformDataKeys.VIRTUAL_FILE );
      if( selection != null && selection.isDirectory() )
      {
        VirtualDirectory pcfDir = PLConfigResourceKeys.PCF_DIR.getDir();
        File selectedFile = VfsUtil.virtualToIoFile(selection);
        // True for a module's PCF root itself, or for any directory for which a PCF root is found.
        enabled = pcfDir.getRootByModule().values().contains(selectedFile) || pcfDir.getRootDirForFile( selectedFile ) != null;
      }
    }

    Presentation presentation = e.getPresentation();
    // When the conditions fail, the action is hidden as well as disabled.
    presentation.setVisible( enabled );
    presentation.setEnabled( enabled );
  }
}
