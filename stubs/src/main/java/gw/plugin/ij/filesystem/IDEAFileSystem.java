// Stand-in for the runtime file system the script plug-in installs: IDE-backed files and directories.
package gw.plugin.ij.filesystem;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.IFileSystem;

import java.io.File;

public class IDEAFileSystem implements IFileSystem {
    public IFile getIFile(File file) {
        return new IDEAFile(file.getAbsolutePath());
    }

    public IDirectory getIDirectory(File dir) {
        return new IDEADirectory(dir.getAbsolutePath());
    }

    public void clearAllCaches() {
        // resources resolve their virtual files on every call, nothing is cached
    }
}
