/*
 * Builds a fixed module path for resource lookup from the modules of an IntelliJ project, in the
 * order ModuleManager sorts them. Each IntelliJ module becomes a Module whose directory is its
 * first content root, or else the folder holding its module file. The list is built once in the
 * constructor and returned unchanged by getModulePath. A servlet context root is not available
 * here.
 */
package com.elnovio.configcenter.init;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.elnovio.modules.Module;
import com.elnovio.modules.path.IResourceLocator;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;

import java.io.File;
import java.util.List;

public class IDEAResourceLocator implements IResourceLocator {

  /**
   * Immutable snapshot taken at construction, so modules added to or removed from the project
   * later are not reflected.
   */
  private final ImmutableList<Module> _modules;

  public IDEAResourceLocator( Project project ) {
    final List<Module> moduleList = Lists.newArrayList();
    // Order matters downstream: StudioApplication.lookupRegistry returns the first module on this
    // path that contains the registry file.
    com.intellij.openapi.module.Module[] sortedModules = ModuleManager.getInstance( project ).getSortedModules();
    for( com.intellij.openapi.module.Module ijModule : sortedModules ) {
      File dir = null;
      ContentEntry[] contentEntries = ModuleRootManager.getInstance( ijModule ).getContentEntries();
      // Only the first content entry is used, and only when it resolves to a file; a module with
      // several roots is located by its first.
      if (contentEntries.length >= 1 && contentEntries[0].getFile() != null) {
        dir = VfsUtil.virtualToIoFile(contentEntries[0].getFile());
      }
      if (dir == null) {
        // Fallback: the directory containing the module file.
        dir = VfsUtil.virtualToIoFile(ijModule.getModuleFile()).getParentFile();
      }
      Module module = new Module( dir, new IDEAModuleSpec(ijModule) );
      moduleList.add( module );
    }
    _modules = ImmutableList.copyOf( moduleList );
  }

  @Override
  public String getDescription() {
    return "IntelliJ Environment";
  }

  @Override
  public File getServletContextRoot() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final List<Module> getModulePath() {
    return _modules;
  }

}
