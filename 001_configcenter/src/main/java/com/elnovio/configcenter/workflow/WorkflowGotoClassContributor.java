/*
 * Lets go-to-class navigation find workflows by source file name. Names are gathered from each
 * module's registered workflows. A chosen name is resolved to the first workflow with that file
 * name, then through its location to a PSI class. Each lookup runs with the global module pushed
 * on the Gosu type system and popped in a finally.
 */
package com.elnovio.configcenter.workflow;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkflowGotoClassContributor implements GotoClassContributor {

  /**
   * An item named X is qualified as workflow.X.
   */
  public String getQualifiedName(NavigationItem item) {
    return "workflow" + getQualifiedNameSeparator() + item.getName();
  }

  public String getQualifiedNameSeparator() {
    return ".";
  }

  /**
   * The same file name in two modules is listed twice; workflows without a source file are
   * skipped.
   */
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    TypeSystem.pushGlobalModule();
    try {
      List<String> result = new ArrayList<String>();
      for (Module module : ModuleManager.getInstance(project).getModules()) {
        String moduleName = module.getName();
        Collection<WorkflowNode> workflows = WorkflowResourceController.instance().getWorkflowsForModule(moduleName);
        for (WorkflowNode workflow : workflows) {
          File sourceFile = workflow.getSourceFile();
          if (sourceFile != null) {
            result.add(sourceFile.getName());
          }
        }
      }
      return result.toArray(new String[result.size()]);
    } finally {
      TypeSystem.popGlobalModule();
    }
  }

  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    TypeSystem.pushGlobalModule();
    try {
      WorkflowNode workflow = getWorkflow(project, name);
      if (workflow != null) {
        // The workflow's location file is cast to an IDE file and resolved to a virtual file, and
        // the PSI class for it is the single navigation item.
        VirtualFile file = ((IDEAFile) workflow.getLocation().getIFile()).resolveVirtualFile();
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        return new NavigationItem[]{CustomPsiClassCache.instance().getPsiClass(psiFile)};
      }
      return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
    } finally {
      TypeSystem.popGlobalModule();
    }
  }

  /**
   * Modules are searched in the order the module manager returns them, and the first workflow
   * whose source file name matches wins, so same-named workflows in later modules are never
   * returned.
   */
  private WorkflowNode getWorkflow(Project project, String name) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (WorkflowNode workflow : WorkflowResourceController.instance().getWorkflowsForModule(module.getName())) {
        File sourceFile = workflow.getSourceFile();
        if (sourceFile != null) {
          if (sourceFile.getName().equals(name)) {
            return workflow;
          }
        }
      }
    }
    return null;
  }
}
