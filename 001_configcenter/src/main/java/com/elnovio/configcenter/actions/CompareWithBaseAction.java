/*
 * Compares the selected file's current editor text with its counterpart in base.zip. Directories,
 * and files without a document, are refused with an error. Identical text gets an information
 * message, and differing text opens a separate diff frame showing the project file beside the base
 * copy. The base text comes from the inherited findBaseFile in non-silent mode, so that method has
 * already reported why a base copy is missing.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.init.StudioApplication;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diff.FileContent;
import com.intellij.openapi.diff.SimpleContent;
import com.intellij.openapi.diff.SimpleDiffRequest;
import com.intellij.openapi.diff.impl.external.FrameDiffTool;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.SafeRunnable;

public class CompareWithBaseAction extends AbstractBaseAction {

  public CompareWithBaseAction() {
    super(null);
  }

  protected String getText() {
    return StudioBundle.message("CompareWithBase.Text");
  }

  protected String getDescription() {
    return StudioBundle.message("CompareWithBase.Description");
  }

  @Override
  public void actionPerformed(AnActionEvent anActionEvent) {
    VirtualFile file = (VirtualFile) anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (file == null || file.isDirectory()) {
      showErrorDialog(StudioBundle.message("CompareWithBase.Error.CannotCompare"));
      return;
    }
    Project project = anActionEvent.getProject();
    String baseText = findBaseFile(file, project, false);
    if (baseText == null) {
      return;
    }
    // The document holds the in-memory text, so unsaved edits take part in the comparison.
    Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) {
      showErrorDialog(StudioBundle.message("CompareWithBase.Error.CannotCompare"));
      return;
    }
    String fileText = document.getText();
    if (fileText.equals(baseText)) {
      Messages.showInfoMessage(project, StudioBundle.message("CompareWithBase.SameContent"), StudioBundle.message("CompareWithBase.Text"));
    } else {
      showDiffWindow(file, baseText, project);
    }
  }

  /**
   * Builds a diff request with the live file as the first content and the base text as plain
   * second content, and titles the window with the file's canonical path. The group key lets the
   * diff window remember its size between uses.
   */
  public static void showDiffWindow(final VirtualFile file, final String baseText, final Project project) {
    ExecutionUtil.execute(2, new SafeRunnable() {
      public void execute() {
        final SimpleDiffRequest diff = new SimpleDiffRequest(project, "Diff");
        diff.setContents(new FileContent(project, file), new SimpleContent(baseText));
        diff.setWindowTitle(file.getCanonicalPath());
        diff.setGroupKey("#CompareWithBaseDialogSize");
        diff.setContentTitles(StudioBundle.message("CompareWithBase.FileContent"), StudioBundle.message("CompareWithBase.BaseContent"));
        FrameDiffTool frameDiffTool = new FrameDiffTool();
        frameDiffTool.show(diff);
      }
    });
  }


  /**
   * Enabled solely by the customer-configuration check; whether a base copy exists is only found
   * out when the action runs.
   */
  @Override
  public void updateImpl(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    presentation.setEnabled(StudioApplication.isCustomerConfiguration());
  }
}
