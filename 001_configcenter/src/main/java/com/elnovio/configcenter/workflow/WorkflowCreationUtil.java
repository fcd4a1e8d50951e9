/*
 * Creates the file behind a new workflow and registers it. The resource controller builds a
 * workflow node for a subtype key and module. If its source file does not exist yet, the file is
 * created, the node is written into it as diff-friendly XML in UTF-8, and the node is located at
 * that file and added to the module's workflow collection. An existing file makes creation fail
 * before anything is registered.
 */
package com.elnovio.configcenter.workflow;

import com.google.common.base.Charsets;
import com.elnovio.commons.typelist.SubtypeKey;
import com.elnovio.configcenter.util.StudioUtilities;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;

import gw.plugin.ij.filesystem.IDEAFile;
import gw.xml.FileNameAndLineNumber;
import gw.xml.IXMLNodeFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class WorkflowCreationUtil {

  public static WorkflowNode create(SubtypeKey workflowSubtype, String module) {
    WorkflowNode workflowProcess = WorkflowResourceController.instance().createWorkflowNode(workflowSubtype, module);
    File workflowFile = workflowProcess.getSourceFile();

    if (!workflowFile.exists()) {
      IDEAFile iFile = null;

      // Touch the file
      iFile = new IDEAFile(workflowFile.getAbsolutePath().replace(File.separatorChar, '/'));
      if (!iFile.exists()) {
        iFile.create();
      }

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // A write failure throws a RuntimeException, so the node is not located or registered
      // unless the file content was written.
      try {
        workflowProcess.writeTo(bytes, IXMLNodeFormat.DIFF_FRIENDLY);
        StudioUtilities.setVirtualFileText(iFile.getVirtualFile(), bytes.toString(Charsets.UTF_8.name()));
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }

      workflowProcess.parseSetLocation(new FileNameAndLineNumber(iFile, 0));
      WorkflowResourceController.instance().getWorkflowsForModule(module).add(workflowProcess);
      return workflowProcess;
    } else {
      // Refusing to overwrite means an existing file is never replaced and nothing is added to the
      // module's collection.
      throw new RuntimeException("There is already an existing file with the name " + workflowFile.getPath()
          + ".  Please clean up the directory before creating workflows.");
    }
  }
}
