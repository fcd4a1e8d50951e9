// Plain script class type of the stand-in type system: named by its file's path under a module
// root; its body is not parsed here, so it has no features and no known parse issues.
package gw.internal.gosu.parser;

import com.elnovio.commons.entity.type2.MetadataTypeInfo;
import gw.fs.IFile;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.java.JavaTypes;

import java.util.Collections;

public class FileGosuClass implements IGosuClass {
    private final String _name;
    private final IFile _file;
    private final ITypeLoader _loader;

    public FileGosuClass(String name, IFile file, ITypeLoader loader) {
        _name = name;
        _file = file;
        _loader = loader;
    }

    public String getName() {
        return _name;
    }

    public IType getSupertype() {
        return JavaTypes.OBJECT();
    }

    public ITypeInfo getTypeInfo() {
        return new MetadataTypeInfo(this, Collections.emptyList(), Collections.emptyList());
    }

    public ITypeLoader getTypeLoader() {
        return _loader;
    }

    public boolean isValid() {
        return _file.exists();
    }

    public IFile[] getSourceFiles() {
        return new IFile[]{_file};
    }

    public boolean isAnonymous() {
        return false;
    }

    public ParseResultsException getParseResultsException() {
        return null;
    }

    @Override
    public String toString() {
        return _name;
    }
}
