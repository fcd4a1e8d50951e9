// Stand-in for the base of type loaders: holds the module, answers nothing by itself; its FileType is a type
// built from one file (with no features: an empty type info) for the loaders of configuration files.
package gw.lang.reflect;

import com.elnovio.commons.entity.type2.MetadataTypeInfo;
import gw.config.CommonServices;
import gw.fs.IFile;
import gw.fs.IResource;
import gw.lang.reflect.module.IModule;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public abstract class TypeLoaderBase implements ITypeLoader {
    protected IModule _module;

    protected TypeLoaderBase(IModule module) {
        _module = module;
    }

    /** The global module's loader of the type, made and added the first time it is asked for. */
    protected static <T extends ITypeLoader> T addToGlobalModule(Class<T> type, Function<IModule, T> create) {
        IModule global = TypeSystem.getGlobalModule();
        List<? extends T> existing = global.getTypeLoaders(type);
        if (!existing.isEmpty()) {
            return existing.get(0);
        }
        T loader = create.apply(global);
        global.addTypeLoader(loader);
        return loader;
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

    /** A type built from one file: navigation and refactoring reach the file through it. */
    protected static class FileType implements IFileBasedType {
        private final String _name;
        private final File _file;
        private final ITypeLoader _loader;

        public FileType(String name, File file, ITypeLoader loader) {
            _name = name;
            _file = file;
            _loader = loader;
        }

        public String getName() {
            return _name;
        }

        public IType getSupertype() {
            return null;
        }

        public ITypeInfo getTypeInfo() {
            return new MetadataTypeInfo(this, Collections.emptyList(), Collections.emptyList());
        }

        public ITypeLoader getTypeLoader() {
            return _loader;
        }

        public IFile[] getSourceFiles() {
            return new IFile[]{CommonServices.getFileSystem().getIFile(_file)};
        }

        @Override
        public String toString() {
            return _name;
        }
    }
}
