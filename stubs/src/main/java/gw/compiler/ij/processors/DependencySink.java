// Stand-in for the compiler's collection of a file's dependencies: the types and files it uses.
package gw.compiler.ij.processors;

import gw.fs.IFile;
import gw.lang.reflect.IType;

import java.util.LinkedHashSet;
import java.util.Set;

public class DependencySink {
    private final Set<IType> _types = new LinkedHashSet<>();
    private final Set<IFile> _files = new LinkedHashSet<>();
    private final Set<String> _displayKeys = new LinkedHashSet<>();

    public void addType(IType type) {
        if (type != null) {
            _types.add(type);
        }
    }

    public void addFile(IFile file) {
        _files.add(file);
    }

    public void addDisplayKey(String key) {
        _displayKeys.add(key);
    }

    public Set<IType> getTypes() {
        return _types;
    }

    public Set<IFile> getFiles() {
        return _files;
    }

    public Set<String> getDisplayKeys() {
        return _displayKeys;
    }
}
