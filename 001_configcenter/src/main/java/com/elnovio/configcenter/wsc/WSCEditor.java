/*
 * Editor for .wsc files whose view is a WebserviceCollectionView. A view that fails to build
 * disposes the editor and is reported as invalid input, and any document change reopens the file
 * to rebuild the view.
 */
package com.elnovio.configcenter.wsc;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class WSCEditor extends StudioEditor {

  public WSCEditor(Project project, VirtualFile virtualFile, String name) {
    super(project, virtualFile, name);
  }

  @Override
  protected IView createView() {
    try {
      return new WebserviceCollectionView(this);
    } catch (Exception e) {
      // Disposed before throwing, since no usable editor results from a failed view.
      dispose();
      throw new StudioInvalidInputException("The WSC file is not valid. \n\n" + e.getMessage(), e);
    }
  }

  @Override
  protected void refreshUI(DocumentEvent event) {
    final VirtualFile file = this.getVirtualFile();
    final FileEditorManager manager = FileEditorManager.getInstance(project);
    // Deferred to a later event so that the close and reopen run after the current document event
    // has been handled.
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      @Override
      public void run() {
        manager.closeFile(file);
        manager.openFile(file, true);
      }
    });
  }

}
