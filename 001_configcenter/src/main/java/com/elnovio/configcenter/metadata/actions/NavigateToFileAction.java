/*
 * A menu action labelled with a file's name that opens the file in an editor with focus. The
 * project is the one the platform guesses for the file, and nothing happens when none is found.
 * The virtual file is resolved once, in the constructor.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import javax.swing.Icon;

public class NavigateToFileAction extends AnAction
{
  private final VirtualFile myFile;

  public NavigateToFileAction(File file)
  {
    super(file.getName());
    myFile = StudioUtilities.getVirtualFile(file);
  }

  public NavigateToFileAction(File file, Icon icon)
  {
    super(file.getName(), null, icon);
    myFile = StudioUtilities.getVirtualFile(file);
  }

  public void update(AnActionEvent e)
  {
    super.update(e);
    // The action is forced enabled after the base update, whatever that update decided.
    e.getPresentation().setEnabled(true);
  }

  public void actionPerformed(AnActionEvent e)
  {
    Project project = ProjectUtil.guessProjectForFile(myFile);
    if (project != null)
    {
      FileEditorManager.getInstance(project).openFile(myFile, true);
    }
  }
}
