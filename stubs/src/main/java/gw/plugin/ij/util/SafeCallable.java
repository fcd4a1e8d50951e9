// Stand-in for a callable the script plug-in runs with a type-system module pushed around it.
package gw.plugin.ij.util;

import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.util.concurrent.Callable;

public abstract class SafeCallable<T> implements Callable<T> {
    private final IModule _module;

    public SafeCallable() {
        this(null);
    }

    public SafeCallable(IModule module) {
        _module = module;
    }

    public abstract T execute() throws Exception;

    public T call() throws Exception {
        if (_module != null) {
            TypeSystem.pushModule(_module);
        }
        try {
            return execute();
        } finally {
            if (_module != null) {
                TypeSystem.popModule(_module);
            }
        }
    }
}
