/*
 * Edits a GX file through a GXModellerView. When the document changes, the view is rebuilt by
 * closing and reopening the file.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.view.IView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class GXModelFileEditor extends StudioEditor 
{
  public GXModelFileEditor(Project project, VirtualFile file) 
  {
    super(project, file, GXModelEditorProvider.ID);
  }

  @Override
  protected IView createView() 
  {
    try 
    {
      return new GXModellerView(this, getVirtualFile());
    } 
    catch (Exception e) 
    {
      // The editor is disposed before the error is raised. The cause's message is appended to the
      // text shown to the user.
      dispose();
      throw new StudioInvalidInputException("The GxModel file is not valid. \n\n" + e.getMessage(), e);
    }
  }

  @Override
  protected void refreshUI(DocumentEvent event) 
  {
    final VirtualFile file = getVirtualFile();
    final FileEditorManager manager = FileEditorManager.getInstance(project);
    // The close and reopen run later on the event thread, after the current document event has
    // finished. Reopening builds a new editor and view from the file's current contents.
    ApplicationManager.getApplication().invokeLater(new Runnable() 
    {
      @Override
      public void run() 
      {
        manager.closeFile(file);
        manager.openFile(file, true);
      }
    });
  }
}
