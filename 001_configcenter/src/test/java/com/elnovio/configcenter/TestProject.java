package com.elnovio.configcenter;

import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/** Starts the host on a copy of the sample project, as the README's start does, and opens its files. */
public final class TestProject {
  public static Project start(File dir) throws Exception {
    FileUtil.copyDir(new File("../stubs/sample"), dir);
    return Main.start(dir.getCanonicalFile());
  }

  /** The file at the path (relative to the project's copy), or an assertion error. */
  public static VirtualFile file(File dir, String path) {
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(dir, path));
    if (file == null) {
      throw new AssertionError("no file " + path);
    }
    return file;
  }

  /** Opens the file on the event thread as the frame does and returns its editor of the type. */
  public static <T extends FileEditor> T open(Project project, VirtualFile file, Class<T> type) throws Exception {
    Object[] found = new Object[1];
    Ui.edt(() -> {
      for (FileEditor editor : FileEditorManager.getInstance(project).openFile(file, true)) {
        if (type.isInstance(editor) && found[0] == null) {
          found[0] = editor;
        }
      }
    });
    if (found[0] == null) {
      throw new AssertionError("no " + type.getSimpleName() + " opened for " + file.getName());
    }
    return type.cast(found[0]);
  }
}
