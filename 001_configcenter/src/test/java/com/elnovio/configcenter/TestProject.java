package com.elnovio.configcenter;

import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

/** Starts the host on a copy of the sample project, as the README's start does. */
public final class TestProject {
  public static Project start(File dir) throws Exception {
    FileUtil.copyDir(new File("../stubs/sample"), dir);
    return Main.start(dir.getCanonicalFile());
  }
}
