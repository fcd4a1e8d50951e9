// Stand-in for the script-class type loader: a script class is a .gs/.gsx/.gr/.grs/.gsp file under a
// root of the loader's module (or of a module it depends on), named by its path from that root.
package gw.lang.reflect.gs;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.IResource;
import gw.internal.gosu.parser.FileGosuClass;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.module.IModule;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Resolves a dotted name to the first existing file found by probing each extension under each
 * root of each module in traversal order, so earlier modules shadow later ones; mapping a file to
 * its name and listing all names walk the same roots.
 */
public class GosuClassTypeLoader extends TypeLoaderBase {
    public static final List<String> EXTENSIONS = Arrays.asList("gs", "gsx", "gr", "grs", "gsp");

    public GosuClassTypeLoader(IModule module) {
        super(module);
    }

    public IType getType(String fullyQualifiedName) {
        String path = fullyQualifiedName.replace('.', '/');
        for (IModule m : getModule().getModuleTraversalList()) {
            for (IDirectory root : m.getRoots()) {
                for (String ext : EXTENSIONS) {
                    IFile file = root.file(path + "." + ext);
                    if (file.exists()) {
                        return new FileGosuClass(fullyQualifiedName, file, this);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String[] getTypesForFile(IResource resource) {
        if (!(resource instanceof IFile) || !EXTENSIONS.contains(((IFile) resource).getExtension())) {
            return new String[0];
        }
        for (IModule m : getModule().getModuleTraversalList()) {
            for (IDirectory root : m.getRoots()) {
                String path = root.relativePath(resource);
                if (path != null) {
                    return new String[]{path.substring(0, path.lastIndexOf('.')).replace('/', '.')};
                }
            }
        }
        return new String[0];
    }

    @Override
    public Set<? extends CharSequence> getAllTypeNames() {
        Set<String> names = new TreeSet<>();
        for (IModule m : getModule().getModuleTraversalList()) {
            for (IDirectory root : m.getRoots()) {
                collect(root, "", names);
            }
        }
        return names;
    }

    private static void collect(IDirectory dir, String prefix, Set<String> names) {
        for (IFile f : dir.listFiles()) {
            if (EXTENSIONS.contains(f.getExtension())) {
                names.add(prefix + f.getBaseName());
            }
        }
        for (IDirectory sub : dir.listDirs()) {
            collect(sub, prefix + sub.getName() + ".", names);
        }
    }
}
