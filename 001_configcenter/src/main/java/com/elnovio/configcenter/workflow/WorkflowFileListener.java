package com.elnovio.configcenter.workflow;

import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import gw.fs.IResource;
import gw.plugin.ij.core.FileListenerAdapter;
import gw.plugin.ij.filesystem.IDEAFile;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

/**
 * Keeps the controller's per-module workflow collection in step with edits to and deletions of
 * workflow files.
 */
public class WorkflowFileListener extends FileListenerAdapter {

  @Override
  public void modified(IResource file) {
    refresh(file);
  }

  @Override
  public void deleted(IResource file) {
    refresh(file);
  }

  private void refresh(IResource file) {
    // Only an IDEAFile can be mapped to a virtual file and then to a module.
    if (!(file instanceof IDEAFile)) {
      return;
    }
    // get the file
    VirtualFile virtualFile = ((IDEAFile) file).getVirtualFile();
    // only support changes on .workflow, not compiled
    if (!WorkflowUtil.isWorkflowFile(virtualFile) || virtualFile.getPath().contains("target/classes")) {
      return;
    }
    // get module of file
    Module moduleForFile = ModuleUtilCore.findModuleForFile(virtualFile, StudioUtilities
            .getDefaultProject());
    if (moduleForFile == null) {
      return;
    }

    // delete the information if needed
    Collection<WorkflowNode> workflowsForModule = WorkflowResourceController.instance().getWorkflowsForModule(moduleForFile.getName());
    File sourceFile = file.toJavaFile();
    Iterator<WorkflowNode> iter = workflowsForModule.iterator();
    // Matches by source file and removes just that entry. Workflows with the same name in
    // other directories of the module are left alone.
    while (iter.hasNext()) {
      WorkflowNode process = iter.next();
      if (process.getSourceFile().equals(sourceFile)) {
        iter.remove();
        break;
      }
    }

    // re-add the information
    try {
      WorkflowNode process = WorkflowResourceController.instance().parseWorkflowFile(file.toJavaFile());
      workflowsForModule.add(process);
    } catch (RuntimeException ex) {
      // fail silently
    }
  }
}
