/*
 * In dev mode, meaning the project has no module named configuration, inserts the name of the base
 * directory's grandparent into the frame title. For example, "proj - [/x/y]" becomes "proj (name)
 * - [/x/y]"; titles without " - [" stay unchanged.
 */
package com.elnovio.configcenter.about;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.IdeaFrameTitleBuilder;

public class StudioFrameTitleBuilder extends IdeaFrameTitleBuilder {

  @Override
  public String getProjectTitle( Project project ) {
    String projectTitle = super.getProjectTitle(project);
    VirtualFile baseDir = project.getBaseDir();
    if (baseDir != null && isInDevMode(project)) {
      String branchName = baseDir.getParent().getParent().getName();
      projectTitle = projectTitle.replace(" - [", " (" + branchName + ") - [");
    }
    return projectTitle;
  }

  public boolean isInDevMode( Project project ) {
    return ModuleManager.getInstance(project).findModuleByName("configuration") == null;
  }
}
