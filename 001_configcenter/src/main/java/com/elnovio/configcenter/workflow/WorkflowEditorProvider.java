/*
 * Decides which files open in the workflow editor and builds that editor. A file is accepted only
 * if the project is a GW project and the file is a workflow file. The editor can be switched off
 * through the studio settings.
 */
package com.elnovio.configcenter.workflow;

import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class WorkflowEditorProvider extends StudioEditorProvider {

  private final static String NAME = "Workflow Editor";
  /**
   * The same ID is passed by WorkflowFileEditor to its superclass, linking editor instances to
   * this provider.
   */
  public final static String ID = "WorkflowEditor";

  public WorkflowEditorProvider() {
    super(ID, NAME);
  }

  @Override
  public boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) {
    // do not let open with workflow editor if gw project is not associated
    // with this project instance
    if (StudioUtilities.isGWProject(project)) {
      return WorkflowUtil.isWorkflowFile(file);
    }
    return false;
  }

  @Override
  protected boolean isEditorEnabled() {
    return StudioSettings.getInstance().isWorkflowEditorEnabled();
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new WorkflowFileEditor(project, file);
  }
}
