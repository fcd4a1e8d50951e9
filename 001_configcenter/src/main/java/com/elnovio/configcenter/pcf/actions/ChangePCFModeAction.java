/*
 * Lets the user change the mode of a PCF file and renames the file to match the new mode.
 * actionPerformed loads the file, reads the current mode from the root node and asks for a new one
 * in a ChangePCFModeDialog. getNewFileNameForModeChange then builds the target name and refuses a
 * name that is already taken. After the file is made writable, a single write action reloads the
 * file, sets the mode, writes it back and renames it. updateImpl shows the action only for PCF
 * files in which PCFRefactoringUtil finds mode elements.
 */
package com.elnovio.configcenter.pcf.actions;

import com.elnovio.configcenter.pcf.ChangePCFModeDialog;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.PCFFileController;
import com.elnovio.configcenter.pcf.PCFUtil;
import com.elnovio.configcenter.pcf.refactoring.PCFRefactoringUtil;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXParseException;

public class ChangePCFModeAction extends TypeSystemAwareAction {

  protected String getText() {
    return PCFBundle.message("pcf.ChangeMode");
  }

  public void actionPerformed( final AnActionEvent e ) {
    final VirtualFile file =
      (VirtualFile) e.getData( PlatformDataKeys.VIRTUAL_FILE );
    if( file == null) {
      return;
    }

    PCFNode pcfNode = null;
    try {
      // If parsing fails, the error is shown and pcfNode stays null, so the rest of the action is
      // skipped.
      pcfNode = PCFFileController.instance() .loadPCFNodeFromFile( file );
    } catch( SAXParseException e1 ) {
      MessageDisplay.displayError( e1 );
    }

    if( pcfNode != null) {
      final String oldMode = PCFFileController.instance() .getPCFRootNode( pcfNode )
                                                          .getAttributeValue( "mode" );
      final ChangePCFModeDialog dialog = new ChangePCFModeDialog( oldMode );
      dialog.show();
      final String newMode = dialog.getMode();
      // Cancelling, or choosing the mode the file already has, leaves the file untouched.
      if( dialog.isOk() && !newMode.equals( oldMode ) ) {
        // Closes any editor open on the file before the file is rewritten and renamed underneath
        // it.
        FileEditorManager.getInstance( StudioUtilities.getDefaultProject() ).closeFile( file );
        try {

          // note newFileName must be non-null for the refactoring to happen
          final String newName = getNewFileNameForModeChange( pcfNode, file, newMode );
          if (newName != null) {
            // If the file is read-only and the handler cannot make it writable, the change is
            // dropped without a further message.
            boolean filesOk = ReadonlyStatusHandler.ensureFilesWritable( StudioUtilities.getDefaultProject(), new VirtualFile[] { file } );
            if( filesOk ) {
              // The file write and the rename both change the virtual file system, so they run
              // inside the application's write action.
              ApplicationManager.getApplication()
                        .runWriteAction( new Runnable() {
                          public void run() {

                            // this runnable goes through the entire process of renaming the file
                            try {

                              // load the pcf, change mode, write the file
                              PCFNode newPcfNode = PCFFileController.instance() .loadPCFNodeFromFile( file );
                              PLXMLNode node = (PLXMLNode) newPcfNode.getChildren() .get( 0 );
                              node.setAttributeValue( "mode", newMode );
                              PCFFileController.instance() .writeTo( file, newPcfNode );

                              // rename the file
                              file.rename( new SafeWriteRequestor() { }, newName );

                            } catch( SAXParseException e1 ) {
                              MessageDisplay.displayError( e1 );
                            } catch( IOException e1 ) {
                              MessageDisplay.displayError( e1 );
                            }
                          }
                        } );
            }
          }
        } catch( Exception ex ) {
          // Catches failures from building the name or checking write access, which occur outside
          // the write action.
          MessageDisplay.displayError( ex );
        }
      }
    }
  }
  
  /**
   * Returns the base name "id[.mode].pcf", or null after showing an error when another file
   * already has that name. For example, id "Claim" with mode "edit|view" gives "Claim.edit.pcf",
   * and an empty mode gives "Claim.pcf".
   */
  public String getNewFileNameForModeChange(PCFNode pcfNode, VirtualFile file, String newMode) {
    // The first child of the loaded node is treated as the root element, and its id attribute is
    // the base of the file name.
    PLXMLNode node = (PLXMLNode) pcfNode.getChildren() .get( 0 );
    String modeForTypeName = newMode;

    // Only the part of the mode before the first "|" goes into the file name.
    if ( modeForTypeName.contains("|") ) {
      modeForTypeName = modeForTypeName.substring(0, modeForTypeName.indexOf( "|" ) );
    }

    String newFileName = node.getAttributeValue( "id" ) + (modeForTypeName.length() > 0 ? "." : "") + modeForTypeName + ".pcf";
    File oldFile = VfsUtil.virtualToIoFile( file );
    File newFile = new File( oldFile.getParent(), newFileName );

    // A name equal to the current one, ignoring case, is not treated as a collision, because the
    // file found on disk is then the file itself.
    if( !newFileName.equalsIgnoreCase( oldFile.getName() ) && newFile.exists() ) {
      MessageDisplay.displayError( PCFBundle.message( "PCFFileController.Mode_already_exists", newFileName ) );
      newFileName = null;
    }
    return newFileName;
  }

  public void updateImpl( AnActionEvent e ) {
    Presentation presentation = e.getPresentation();
    VirtualFile selection = (VirtualFile) e.getData( PlatformDataKeys.VIRTUAL_FILE );
    boolean enabled = false;
    // A global module is pushed for the PSI lookup, and the finally block pops it so the
    // type-system module stack stays balanced even if a check throws.
    TypeSystem.pushGlobalModule();
    try {
      if( selection != null && PCFUtil.isPCFFile(selection) ) {
        Document doc = FileDocumentManager.getInstance().getDocument( selection );
        if( doc != null ) {
          Project project = (Project) e.getData( PlatformDataKeys.PROJECT );
          PsiFile psiFile = PsiDocumentManager.getInstance( project ).getPsiFile( doc );
          if( psiFile != null ) {
            PsiElement[] elements = PCFRefactoringUtil.getPCFModePsiElement( psiFile );
            enabled = elements != null && elements.length > 0;
          }
        }
      }
    } finally {
      TypeSystem.popGlobalModule();
    }
    // Visibility and enablement are set together, so the action is hidden where it does not apply
    // instead of being greyed out.
    presentation.setVisible( enabled );
    presentation.setEnabled( enabled );
  }
}
