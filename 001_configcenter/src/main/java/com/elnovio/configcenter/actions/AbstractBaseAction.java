/*
 * Shared base for actions that compare project files with their copies in a base.zip archive.
 * findBaseFile maps a project file to its entry in that archive and returns the entry's text, or
 * reports why it could not and returns null. Problems go either to deferred modal dialogs or to
 * balloonless error notifications. updateImpl enables the action only when StudioApplication
 * reports a customer configuration.
 */
package com.elnovio.configcenter.actions;

import com.elnovio.configcenter.StudioBundle;
import com.elnovio.configcenter.init.StudioApplication;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.JarFile;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.plugin.ij.actions.TypeSystemAwareAction;
import gw.plugin.ij.util.ExceptionUtil;
import gw.plugin.ij.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractBaseAction extends TypeSystemAwareAction {

  public static final String BASE_ZIP = "base.zip";

  protected AbstractBaseAction(@Nullable Icon icon) {
    super(icon);
  }

  /**
   * Example: for source root /w/p/src and file /w/p/src/a/B.txt, base.zip is looked up in /w, and
   * the entry read is base/src/a/B.txt, decoded with the file's own charset. When silent is true
   * nothing is shown, which suits update checks. Every failure returns null.
   */
  protected String findBaseFile(VirtualFile file, Project project, boolean silent) {
    VirtualFile sourceRoot = FileUtil.findSourceRoot(file, project);
    if (sourceRoot == null) {
      if (!silent) {
        showErrorDialog(StudioBundle.message("BaseConfiguration.Error.CannotFindSourceRoot"));
      }
      return null;
    } else {
      JarFileSystem jarFileSystem = JarFileSystem.getInstance();
      VirtualFile baseFile = sourceRoot.getParent().getParent();
      baseFile = baseFile.findChild(BASE_ZIP);
      if (baseFile == null || !baseFile.exists()) {
        if (!silent) {
          showErrorDialog(StudioBundle.message("BaseConfiguration.Error.CannotFindBase", BASE_ZIP));
        }
        return null;
      }
      JarFile jarFile = null;
      try {
        baseFile = jarFileSystem.getJarRootForLocalFile(baseFile);
        if (baseFile != null) {
          jarFile = jarFileSystem.getJarFile(baseFile);
        }
      } catch (IOException e) {
        if (!silent) {
          showErrorDialog(StudioBundle.message("BaseConfiguration.Error.CannotFindBase", e.getMessage()));
        }
        return null;
      }
      if (jarFile == null) {
        if (!silent) {
          showErrorDialog(StudioBundle.message("BaseConfiguration.Error.CannotFindBase", BASE_ZIP));
        }
        return null;
      } else {
        // The path is taken relative to the source root's parent, so it starts with the name of
        // the source root's own directory.
        String relativePath = VfsUtil.getRelativePath(file, sourceRoot.getParent(), '/');
        JarFile.JarEntry entry = jarFile.getEntry("base" + '/' + relativePath);
        if (entry == null) {
          if (!silent) {
            warn(StudioBundle.message("BaseConfiguration.Error.CannotFind", file.getName()));
          }
          return null;
        } else {
          try {
            try (InputStream inputStream = jarFile.getInputStream(entry)) {
              return gw.pl.util.FileUtil.readStreamAsString(inputStream, file.getCharset().name());
            }
          } catch (IOException e) {
            if (!silent) {
              warn(StudioBundle.message("BaseConfiguration.Error.CannotRead", file.getName()));
            }
            return null;
          }
        }
      }
    }
  }

  /**
   * Reports a non-fatal problem as an error notification without a balloon; used for missing or
   * unreadable entries.
   */
  protected void warn(String warning) {
    ExceptionUtil.showBaloonlessError(StudioBundle.message("RevertToBase.Error.Title"), warning);
  }

  /**
   * Posted with invokeLater so the dialog is shown on the event thread even when this is called
   * from a background task.
   */
  protected void showErrorDialog(final String message) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        Messages.showErrorDialog(message, StudioBundle.message("RevertToBase.Error.Title"));
      }
    });
  }

  @Override
  public void updateImpl(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    presentation.setEnabled(StudioApplication.isCustomerConfiguration());
  }
}
