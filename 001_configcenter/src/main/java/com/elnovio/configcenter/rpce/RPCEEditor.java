/*
 * Editor for .rws files whose view comes from EndPointView.make; when the document changes, the
 * view is rebuilt by closing and reopening the file.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class RPCEEditor extends StudioEditor
{

  public RPCEEditor( Project project, VirtualFile file, String name ) {
    super( project, file, name );
  }

  protected IView createView() {
    try {
      return EndPointView.make( this );
    }
    catch( Exception e ) {
      // Any failure while building the view, such as no registry entry for the file, disposes the
      // editor and surfaces as invalid input carrying the cause's message.
      dispose();
      throw new StudioInvalidInputException( "The RPCE file is not valid. \n\n" + e.getMessage(), e );
    }
  }

  protected void refreshUI(final DocumentEvent event)
  {
    final VirtualFile file = getVirtualFile();
    final FileEditorManager manager = FileEditorManager.getInstance(project);

    ApplicationManager.getApplication().invokeLater( new Runnable() {
      public void run()
      {
        EndPointView view = (EndPointView) getView();
        // The flag limits queued events to one reopen per view, and once it is set, the view's
        // dispose returns without flushing.
        if( !view.disposed )
        {
          view.disposed = true;
          manager.closeFile(file );
          manager.openFile(file, true);
        } 
      }
    } );
  }

}
