/*
 * An IntelliJ OpenFileDescriptor that also carries the PCF XML node to navigate to, along with the
 * file, line and column passed to the base class. The node is read back with getNode.
 */
package com.elnovio.configcenter.pcf;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.parser2.PLXMLNode;

import org.jetbrains.annotations.NotNull;

public class OpenPCFFileDescriptor extends OpenFileDescriptor {
  private final PLXMLNode node;

  public OpenPCFFileDescriptor(@NotNull Project project, @NotNull VirtualFile file, int logicalLine, int logicalColumn, PLXMLNode node) {
    super(project, file, logicalLine, logicalColumn);
    this.node = node;
  }

  public PLXMLNode getNode() {
    return node;
  }
}
