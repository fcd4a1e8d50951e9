/*
 * Jumps from the one selected metadata tree node to where that node is defined in another source
 * file. update enables the action only when exactly one node is selected and its file resolves to
 * something other than the file the tree shows. actionPerformed repeats the lookup, opens the file
 * in the project guessed for it and moves each navigable editor there. Both prefer a node's real
 * location over its recorded location.
 */
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.NavigatableFileEditor;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.List;

import javax.swing.JTree;

public class NavigateToSourceAction extends AnAction {
  private final JTree myTree;
  /**
   * File the tree is showing; a node located in this file gives update nothing to jump to.
   */
  private final File  myFile;

  public NavigateToSourceAction(JTree tree, File file) {
    super(StudioBundle.message("Metadata.Action.NavigateToSource"));
    myTree = tree;
    myFile = file;
  }

  @Override
  public void update(AnActionEvent e) {
    super.update(e);

    List<PLXMLTreeNode> selected = TreeActionUtil.getSelectedTreeNodes(myTree);
    boolean enable = false;
    if (selected.size() == 1) {
      final File file = getFile(selected.get(0));
      enable = file != null && !(myFile.equals(file));
    }

    e.getPresentation().setEnabled(enable);
  }

  /**
   * Returns the file of the real location when there is one, else the file of the recorded
   * location; null when the user object is not an XML node or has no location.
   */
  private File getFile(PLXMLTreeNode treeNode) {
    Object o = treeNode.getUserObject();
    if (o instanceof PLXMLNode) {
      FileNameAndLineNumber loc = ((PLXMLNode) o).getLocation();
      if (loc != null) {
        FileNameAndLineNumber loc2 = loc.getRealLocation();
        if (loc2 != null) {
          return loc2.getFile();
        }
        else {
          return loc.getFile();
        }
      }
    }
    return null;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    List<PLXMLTreeNode> selected = TreeActionUtil.getSelectedTreeNodes(myTree);
    if (selected.size() != 1) {
      return;
    }

    PLXMLTreeNode treeNode = selected.get(0);

    PLXMLNode node = (PLXMLNode) treeNode.getUserObject();

    FileNameAndLineNumber loc = node.getLocation();
    if (loc == null) {
      return;
    }
    FileNameAndLineNumber loc2 = loc.getRealLocation();
    // Without a real location, the recorded location is used only when it points to another file;
    // otherwise loc2 stays null and nothing opens.
    if (loc2 == null) {
      if (!myFile.equals(loc.getFile())) {
        loc2 = loc;
      }
    }

    if (loc2 != null && loc2.getFile() != null) {
      int line = loc2.getLineNumber() - 1;
      int col = loc2.getColumnNumber() - 2;

      VirtualFile vFile = StudioUtilities.getVirtualFile(loc2.getFile());
      if (vFile != null) {
        Project project = ProjectUtil.guessProjectForFile(vFile);
        if (project != null) {
          OpenFileDescriptor desc = new OpenFileDescriptor(project, vFile, line, col);

          // The file is opened first and then every editor that can navigate is moved to the
          // descriptor; the other editors are passed over.
          FileEditor[] fileEditors = FileEditorManager.getInstance(project).openFile(vFile, true);

          for (FileEditor fileEditor : fileEditors) {
            if (fileEditor instanceof NavigatableFileEditor) {
              NavigatableFileEditor navEditor = (NavigatableFileEditor) fileEditor;
              navEditor.navigateTo(desc);
            }
          }
        }
      }
    }
  }
}
