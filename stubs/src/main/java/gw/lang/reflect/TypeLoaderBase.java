// Stand-in for the base of type loaders: holds the module, answers nothing by itself.
package gw.lang.reflect;

import gw.fs.IResource;
import gw.lang.reflect.module.IModule;

import java.util.Collections;
import java.util.Set;

public abstract class TypeLoaderBase implements ITypeLoader {
    protected IModule _module;

    protected TypeLoaderBase(IModule module) {
        _module = module;
    }

    public IModule getModule() {
        return _module;
    }

    public Set<? extends CharSequence> getAllTypeNames() {
        return Collections.emptySet();
    }

    public String[] getTypesForFile(IResource resource) {
        return new String[0];
    }

    public void refreshedTypes(RefreshRequest request) {
    }

    public void refreshed() {
    }
}
