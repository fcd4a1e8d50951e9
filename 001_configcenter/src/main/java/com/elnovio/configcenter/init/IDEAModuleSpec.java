/*
 * Adapts an IDE module to IModuleSpec, giving its name and module dependencies to the modules API.
 * Every dependency is reported as exported with "compile" scope. getSources always returns an
 * empty array, and the fully qualified name is just the module name.
 */
package com.elnovio.configcenter.init;

import com.google.common.collect.Sets;
import com.elnovio.modules.IModuleDependencySpec;
import com.elnovio.modules.IModuleSpec;
import com.elnovio.modules.IModuleSrcSpec;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;

import java.util.Set;

public class IDEAModuleSpec implements IModuleSpec
{
  private final Module _module;

  public IDEAModuleSpec( Module module )
  {
    _module = module;
  }

  public IModuleDependencySpec[] getDependencies()
  {
    // ModuleUtil.getDependencies fills a HashSet, so duplicate modules collapse and the order of
    // the result array is unspecified.
    final Set<Module> deps = Sets.newHashSet();
    ModuleUtil.getDependencies( _module, deps );
    final IModuleDependencySpec[] result = new IModuleDependencySpec[deps.size()];
    int i = 0;
    for( Module dep : deps )
    {
      result[i++] = new ModuleDependencySpec( dep.getName() );
    }
    return result;
  }

  public IModuleSrcSpec[] getSources()
  {
    return new IModuleSrcSpec[0];
  }

  public String getName()
  {
    return _module.getName();
  }

  public String getFullyQualifiedName()
  {
    return getName();
  }

  private static class ModuleDependencySpec implements IModuleDependencySpec
  {
    /**
     * Name of the module depended on, returned as the spec's value.
     */
    private final String _dependency;

    public ModuleDependencySpec( String dependency )
    {
      _dependency = dependency;
    }

    public boolean isShouldExport()
    {
      return true;
    }

    public String getScope()
    {
      return "compile";
    }

    public String getValue()
    {
      return _dependency;
    }
  }
}
