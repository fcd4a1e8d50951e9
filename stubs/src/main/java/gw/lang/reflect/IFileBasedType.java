// Stand-in for a type built from source files.
package gw.lang.reflect;

import gw.fs.IFile;

public interface IFileBasedType extends IType {
    IFile[] getSourceFiles();
}
