// Stand-in for a module of the type system: its roots, dependencies and type loaders.
package gw.lang.reflect.module;

import gw.fs.IDirectory;
import gw.fs.IResource;
import gw.lang.reflect.ITypeLoader;

import java.util.List;

public interface IModule {
    String getName();

    IExecutionEnvironment getExecutionEnvironment();

    /** The IDE's module this one stands for (null for the global module). */
    Object getNativeModule();

    List<IDirectory> getRoots();

    List<IModule> getDependencies();

    /** This module followed by every module it depends on, each once. */
    List<IModule> getModuleTraversalList();

    void addTypeLoader(ITypeLoader loader);

    List<ITypeLoader> getTypeLoaders();

    <T extends ITypeLoader> List<? extends T> getTypeLoaders(Class<T> loaderClass);

    /** The path of the resource relative to the root that holds it, or null. */
    String pathRelativeToRoot(IResource resource);

    IFileRepository getFileRepository();
}
