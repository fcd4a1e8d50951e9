/*
 * Menu action that creates a new .rws web service file in the selected directory and opens it in
 * an editor. updateImpl offers the action only on a webservices directory whose parent is config.
 * actionPerformed prompts for a name and checks it against file name rules and the .rws files
 * already present. It then writes a freshly created end point as the file's content inside a write
 * action.
 */
package com.elnovio.configcenter.rpce;

import com.google.common.base.Charsets;
import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.util.BaseValidator;
import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.SoapRegistry;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import gw.plugin.ij.actions.TypeSystemAwareAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class NewRPCEFileAction extends TypeSystemAwareAction {

  protected static final Logger LOG = Logger.getInstance( NewRPCEFileAction.class );

  public NewRPCEFileAction() {
    super( RPCBundle.message( "NewRPCEAction.Title" ), RPCBundle.message( "NewRPCEAction.Description" ),
           StudioIcons.WEBSERVICE );
  }

  public void actionPerformed( final AnActionEvent e ) {
    final VirtualFile selection = (VirtualFile) e.getData( PlatformDataKeys.VIRTUAL_FILE );
    // createRPCE returns null when the prompt is cancelled, so nothing is opened.
    final VirtualFile file = createRPCE( selection, e );
    if( file != null ) {
      FileEditorManager.getInstance( e.getProject() ).openFile( file, true );
    }
  }

  protected VirtualFile createRPCE( final VirtualFile selection, final AnActionEvent e ) {
    final Project project = e.getProject();
    // Names are compared without the extension and case-sensitively: with Billing.rws present, the
    // input "Billing" is rejected but "billing" passes.
    final Set<String> existings = existingRPCENames( selection.getChildren() );
    String name = Messages.showInputDialog(project, RPCBundle.message( "NewRPCEAction.Promt" ),
      RPCBundle.message( "NewRPCEAction.Dialog.Title" ), Messages.getQuestionIcon(), null, new BaseValidator() {
          public boolean checkInput( String input ) {
            // message is the validator's field; resetting it first keeps an earlier error from
            // sticking once the input becomes valid.
            message = null;
            if( !PathUtil.isValidFileName( input ) ) {
              message = RPCBundle.message( "NewRPCEAction.Error.InvalidName", input );
            } else if( existings.contains( input ) ) {
              message = RPCBundle.message( "NewRPCEAction.Error.DuplicateName" );
            }
            return message == null;
          }
        } );
    if( name != null ) {
      final String filename = name + "." + "rws";
      // Creating the file and changing its document require a write action; the new VirtualFile is
      // returned as the action's result.
      return ApplicationManager.getApplication().runWriteAction( new Computable<VirtualFile>() {
        public VirtualFile compute() {
          try {
            // The end point is serialized into memory, decoded as UTF-8 and set as the document
            // text, then saved so the file on disk holds it.
            EndPoint endpoint = SoapRegistry.createEndpoint( name, null );
            VirtualFile newFile = selection.createChildData( NewRPCEFileAction.class, filename );
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            endpoint.writeTo( out );
            Document document = FileDocumentManager.getInstance().getDocument( newFile );
            document.setText( out.toString( Charsets.UTF_8.name() ) );
            FileDocumentManager.getInstance().saveDocument( document );
            return newFile;
          } catch( IOException ex ) {
            // An IOException from creating or writing the file is rethrown unchecked, since
            // compute cannot declare it.
            throw new RuntimeException( ex );
          }
        }
      } );
    }
    return null;
  }

  private Set<String> existingRPCENames( final VirtualFile[] children ) {
    Set<String> names = new HashSet<String>( children.length );
    for( VirtualFile file : children ) {
      // Only files with the rws extension count, so other children never block a name.
      if( "rws".equals( file.getExtension() ) ) {
        names.add( file.getNameWithoutExtension() );
      }
    }
    return names;
  }

  public void updateImpl( AnActionEvent e ) {
    final VirtualFile selection = (VirtualFile) e.getData( PlatformDataKeys.VIRTUAL_FILE );
    // With no selected file, the action is hidden and disabled.
    if( selection == null ) {
      e.getPresentation().setVisible( false );
      e.getPresentation().setEnabled( false );
      return;
    }
    boolean enabled = false;
    // only offered on a "webservices" directory directly under "config"
    if( "webservices".equals( selection.getName() ) ) {
      VirtualFile parent = selection.getParent();
      if( parent != null ) {
        if( "config".equals( parent.getName() ) ) {
          enabled = true;
        }
      }
    }
    Presentation presentation = e.getPresentation();
    // Visibility and enablement always match, so the action never appears greyed out.
    presentation.setVisible( enabled );
    presentation.setEnabled( enabled );
  }
}
