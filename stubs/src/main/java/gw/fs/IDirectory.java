// Stand-in for a directory of the runtime's file system.
package gw.fs;

import java.util.List;

public interface IDirectory extends IResource {
    IFile file(String path);

    IDirectory dir(String path);

    List<? extends IFile> listFiles();

    List<? extends IDirectory> listDirs();

    String relativePath(IResource resource);
}
