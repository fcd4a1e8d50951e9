// Plain module of the stand-in type system: a name, roots, dependencies and registered type loaders.
package gw.internal.gosu.module;

import gw.fs.IDirectory;
import gw.fs.IResource;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.module.IExecutionEnvironment;
import gw.lang.reflect.module.IFileRepository;
import gw.lang.reflect.module.IModule;
import gw.config.CommonServices;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TypeSystemModule implements IModule {
    private final IExecutionEnvironment _env;
    private final String _name;
    private final Object _nativeModule;
    private final List<IDirectory> _roots = new CopyOnWriteArrayList<>();
    private final List<IModule> _dependencies = new CopyOnWriteArrayList<>();
    private final List<ITypeLoader> _typeLoaders = new CopyOnWriteArrayList<>();

    public TypeSystemModule(IExecutionEnvironment env, String name, Object nativeModule) {
        _env = env;
        _name = name;
        _nativeModule = nativeModule;
    }

    public String getName() {
        return _name;
    }

    public IExecutionEnvironment getExecutionEnvironment() {
        return _env;
    }

    public Object getNativeModule() {
        return _nativeModule;
    }

    public List<IDirectory> getRoots() {
        return _roots;
    }

    public void addRoot(IDirectory root) {
        _roots.add(root);
    }

    public List<IModule> getDependencies() {
        return _dependencies;
    }

    public void addDependency(IModule module) {
        if (module != this && !_dependencies.contains(module)) {
            _dependencies.add(module);
        }
    }

    public List<IModule> getModuleTraversalList() {
        Set<IModule> seen = new LinkedHashSet<>();
        collect(this, seen);
        return new ArrayList<>(seen);
    }

    private static void collect(IModule module, Set<IModule> seen) {
        if (seen.add(module)) {
            for (IModule dep : module.getDependencies()) {
                collect(dep, seen);
            }
        }
    }

    public void addTypeLoader(ITypeLoader loader) {
        _typeLoaders.add(loader);
    }

    public List<ITypeLoader> getTypeLoaders() {
        return _typeLoaders;
    }

    public <T extends ITypeLoader> List<? extends T> getTypeLoaders(Class<T> loaderClass) {
        List<T> result = new ArrayList<>();
        for (ITypeLoader loader : _typeLoaders) {
            if (loaderClass.isInstance(loader)) {
                result.add(loaderClass.cast(loader));
            }
        }
        return result;
    }

    public String pathRelativeToRoot(IResource resource) {
        for (IModule module : getModuleTraversalList()) {
            for (IDirectory root : module.getRoots()) {
                String path = root.relativePath(resource);
                if (path != null) {
                    return path;
                }
            }
        }
        return null;
    }

    public IFileRepository getFileRepository() {
        return new IFileRepository() {
            public String getResourceName(URL url) {
                try {
                    return pathRelativeToRoot(CommonServices.getFileSystem().getIFile(new File(url.toURI())));
                } catch (URISyntaxException | IllegalArgumentException e) {
                    return null;
                }
            }
        };
    }

    @Override
    public String toString() {
        return _name;
    }
}
