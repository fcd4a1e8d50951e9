package com.elnovio.configcenter.view;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.parser2.PLXMLNode;

public abstract class StudioResourceController
{

  public StudioResourceController()
  {
  }

  /**
   * Copies locations from newNode onto oldNode, recursing through the children. Children are
   * paired by index, so both trees must have the same shape, and newNode needs at least as many
   * children as oldNode.
   */
  public void refreshLineNumbers(PLXMLNode oldNode, PLXMLNode newNode)
  {
    oldNode.parseSetLocation(newNode.getLocation());
    for (int i = 0; i < oldNode.getNumChildren(); i++)
    {
      refreshLineNumbers((PLXMLNode) oldNode.getChildren().get(i),
                         (PLXMLNode) newNode.getChildren().get(i));
    }
  }

  /**
   * Default implementation which checks if the file exists and is writable
   */
  public boolean isEditable(VirtualFile file)
  {
    return file.exists() && file.isWritable();
  }

  /**
   * Default implementation which uses the IntelliJ read-only status handler to check out the file
   */
  public boolean edit(Project project, VirtualFile file)
  {
    return ReadonlyStatusHandler.ensureFilesWritable(project, new VirtualFile[]{file});
  }

  /**
   * Default implementation which ensures that file either isEditable() or edit()
   */
  public boolean acceptEdit(Project project, VirtualFile file)
  {
    // The check-out prompt in edit() runs only when the file is missing or not writable.
    return isEditable(file) || edit(project, file);
  }
}
