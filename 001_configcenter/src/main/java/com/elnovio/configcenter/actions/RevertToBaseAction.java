/*
 * Overwrites a file, or every file below a directory, with the text of its copy in base.zip.
 * actionPerformed queues a cancellable background task. revertToBase gathers the affected files
 * and asks on the event thread that they be made writable. It then walks the tree again, replacing
 * each document's text inside a write action and advancing the progress bar.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.init.StudioApplication;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;

import gw.plugin.ij.util.FileUtil;

import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class RevertToBaseAction extends AbstractBaseAction {

  public RevertToBaseAction() {
    super(null);
  }

  protected String getText() {
    return StudioBundle.message("RevertToBase.Text");
  }

  protected String getDescription() {
    return StudioBundle.message("RevertToBase.Description");
  }

  @Override
  public void actionPerformed(AnActionEvent anActionEvent) {
    VirtualFile file = (VirtualFile) anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);
    if (file == null) {
      showErrorDialog(StudioBundle.message("RevertToBase.Error.UnrevertableFile"));
    } else {
      // Selecting a grs file reverts the whole directory that contains it.
      if( "grs".equals(file.getExtension()) ) {
        file = file.getParent();
      }
      final Project project = anActionEvent.getProject();
      final VirtualFile finalFile = file;
      Task.Backgroundable task = new Task.Backgroundable(project, StudioBundle.message("RevertToBase.Reverting"), true) {
        @Override
        public void run(@NotNull final ProgressIndicator indicator) {
          revertToBase(finalFile, project, indicator);
        }
      };
      task.queue();
    }
  }

  private void revertToBase(final VirtualFile file, final Project project, final ProgressIndicator indicator) {
    VirtualFile sourceRoot = FileUtil.findSourceRoot(file, project);
    if (sourceRoot == null) {
      showErrorDialog(StudioBundle.message("RevertToBase.Error.UnrevertableFile"));
    } else {
      final HashSet<VirtualFile> files = new HashSet<VirtualFile>();
      collectFiles(file, files);
      if (areEditable(files)) {
        revert(file, project, new Runnable() {
          // Counts the files reverted so far; with 4 files the fraction moves through 0.25, 0.5,
          // 0.75 and 1.0. The set size is the denominator, so this relies on revert visiting the
          // same files that collectFiles gathered.
          double i = 0;
          public void run() {
              i++;
              indicator.setFraction(i / files.size());
          }
        });
      }
    }
  }

  /**
   * ensureFilesWritable may prompt the user, so it runs through invokeAndWait on the event thread
   * while the background task waits. If that call throws, the array keeps its default false and
   * nothing is reverted.
   */
  private boolean areEditable(final HashSet<VirtualFile> files) {
    final boolean[] editable = new boolean[1];
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          editable[0] = ReadonlyStatusHandler.ensureFilesWritable(StudioUtilities.getDefaultProject(), files.toArray(new VirtualFile[files.size()]));
        }
      });
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return editable[0];
  }

  /**
   * Recursively adds every non-directory file under the given file; a plain file adds just itself.
   */
  private void collectFiles(VirtualFile file, Set<VirtualFile> files) {
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) {
        collectFiles(child, files);
      }
    } else {
      files.add(file);
    }
  }

  private void revert(VirtualFile file, Project project, Runnable progress) {
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) {
        revert(child, project, progress);
      }
    } else {
      // Checking for cancellation before each file lets the user stop the task between files; the
      // ProcessCanceledException unwinds the recursion.
      ProgressManager.checkCanceled();
      revertFile(file, project);
      progress.run();
    }
  }

  /**
   * Files with no base entry are skipped after findBaseFile reports them, and files without a
   * document are left untouched. Changing the document requires a write action.
   */
  private void revertFile(final VirtualFile file, Project project) {
    final String baseText = findBaseFile(file, project, false);
    if (baseText == null) {
      return;
    }
    new WriteAction<Void>() {
      @Override
      protected void run(Result<Void> result) throws Throwable {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        if (document != null) {
          document.setText(baseText);
        }
      }
    }.executeSilently();
  }

  /**
   * In a customer configuration, directories are always enabled. A single file is enabled only if
   * a base copy is found silently and its current document text differs from it.
   */
  @Override
  public void updateImpl(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    if (!StudioApplication.isCustomerConfiguration()) {
      presentation.setEnabled(false);
    } else {
      VirtualFile file = (VirtualFile) e.getData(PlatformDataKeys.VIRTUAL_FILE);
      if (file != null && file.isDirectory()) {
        presentation.setEnabled(true);
      } else {
        String baseText = findBaseFile(file, e.getProject(), true);
        if (baseText == null) {
          presentation.setEnabled(false);
        } else {
          Document document = FileDocumentManager.getInstance().getDocument(file);
          boolean areDifferent = document != null && !document.getText().equals(baseText);
          presentation.setEnabled(areDifferent);
        }
      }
    }
  }
}
