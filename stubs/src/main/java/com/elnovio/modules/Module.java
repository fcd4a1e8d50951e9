// Stand-in for the platform's module on the module path: a folder plus its description.
package com.elnovio.modules;

import java.io.File;

public class Module {
    private final File _dir;
    private final IModuleSpec _spec;

    public Module(File dir, IModuleSpec spec) {
        _dir = dir;
        _spec = spec;
    }

    public File getDir() {
        return _dir;
    }

    public String getName() {
        return _spec != null ? _spec.getName() : _dir.getName();
    }

    /** True when {@code file} lies in this module's folder. */
    public boolean contains(File file) {
        return ModulePaths.isUnder(file, _dir);
    }

    @Override
    public String toString() {
        return getName() + " (" + _dir + ")";
    }
}
