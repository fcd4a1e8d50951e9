/*
 * Edits one workflow file in the studio editor. The file is parsed into a workflow node, which
 * backs a resource tree and the main view. Document changes are handled by closing and reopening
 * the file so the view is rebuilt from the new text. An explicit save commits pending cell edits
 * and the view's changes.
 */
package com.elnovio.configcenter.workflow;

import com.elnovio.configcenter.editor.StudioEditor;
import com.elnovio.configcenter.editor.StudioInvalidInputException;
import com.elnovio.configcenter.property.PropertyCellEditor;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.IView;
import com.elnovio.configcenter.workflow.view.iviews.WorkflowMainView;
import com.elnovio.configcenter.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;

public class WorkflowFileEditor extends StudioEditor {

  public WorkflowFileEditor(Project project, VirtualFile file) {
    super(project, file, WorkflowEditorProvider.ID);
  }

  @Override
  protected IView createView() {
    try {
      // The presentable URL is treated as a local path for parsing.
      File file = new File(getVirtualFile().getPresentableUrl());
      WorkflowNode process = WorkflowResourceController.instance().parseWorkflowFile(file);
      WorkflowProcessLeafResourceTree resourceTree = new WorkflowProcessLeafResourceTree(process);
      resourceTree.initialize(null);
      WorkflowMainView view = new WorkflowMainView(this, process, resourceTree);
      view.init();
      return view;
    } catch (Exception e) {
      dispose();
      throw new StudioInvalidInputException("The workflow file is not valid. \n\n" + e.getMessage(), e);
    }
  }

  @Override
  protected void refreshUI(DocumentEvent event) {
    // reopen this file after everything is done processing
    // so that the user can see their new changes
    final VirtualFile file = getVirtualFile();
    final FileEditorManager manager = FileEditorManager.getInstance(project);

    // The reopen is deferred with invokeLater so it runs after the current document change has
    // been processed.
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      @Override
      public void run() {
        WorkflowMainView view = (WorkflowMainView) getView();
        if (view == null) {
          return;
        }
        // do not commit on dispose, the editor is closed only to be reopened
        view.setCommitOnDispose(false);
        manager.closeFile(file);
        // reopen the editor after everything is parsed
        manager.openFile(file, true);
      }
    });
  }

  @Override
  public void explicitSave() {
    // Cell edits still in progress are saved first so the commit includes them; an IOException is
    // shown to the user instead of being thrown.
    PropertyCellEditor.saveUnpersistedEdits();
    try {
      IView view = getView();
      if (view != null) {
        view.commitChanges();
      }
    } catch (IOException e) {
      MessageDisplay.displayError(e);
    }
  }
}
