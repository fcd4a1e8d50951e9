// Stand-in for a runnable the script plug-in runs with a type-system module pushed around it.
package gw.plugin.ij.util;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.util.GosuExceptionUtil;

public abstract class SafeRunnable implements Runnable {
    private final IModule _module;

    public SafeRunnable() {
        this(null);
    }

    public SafeRunnable(IModule module) {
        _module = module;
    }

    public abstract void execute() throws Exception;

    public void run() {
        if (_module != null) {
            TypeSystem.pushModule(_module);
        }
        try {
            execute();
        } catch (Exception e) {
            throw GosuExceptionUtil.forceThrow(e);
        } finally {
            if (_module != null) {
                TypeSystem.popModule(_module);
            }
        }
    }
}
