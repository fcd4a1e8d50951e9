// Stand-in for the runtime's file system service (files and directories by java.io.File).
package gw.fs;

import java.io.File;

public interface IFileSystem {
    IFile getIFile(File file);

    IDirectory getIDirectory(File dir);

    void clearAllCaches();
}
