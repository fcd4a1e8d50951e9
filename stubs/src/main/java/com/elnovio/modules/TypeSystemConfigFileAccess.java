// Stand-in for the platform's configuration file access over the module path (read from the resource
// locator on every call, so it follows a locator installed later).
package com.elnovio.modules;

import com.elnovio.commons.config.IConfigFileAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TypeSystemConfigFileAccess implements IConfigFileAccess {
    private final String _targetModule;

    public TypeSystemConfigFileAccess(String targetModule) {
        _targetModule = targetModule;
    }

    @Override
    public List<String> getAllModuleNames() {
        List<String> names = new ArrayList<>();
        for (Module m : ModulePaths.modules()) {
            names.add(m.getName());
        }
        return names;
    }

    @Override
    public File getModuleRoot(String moduleName) {
        Module m = ModulePaths.find(moduleName);
        return m == null ? null : m.getDir();
    }

    /** The configured target module, else the top module of the module path. */
    @Override
    public String getTargetModuleName() {
        if (_targetModule != null) {
            return _targetModule;
        }
        List<Module> modules = ModulePaths.modules();
        return modules.isEmpty() ? null : modules.get(modules.size() - 1).getName();
    }
}
