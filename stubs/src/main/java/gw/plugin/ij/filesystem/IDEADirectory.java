// Stand-in for a runtime directory backed by the IDE's virtual file system.
package gw.plugin.ij.filesystem;

import com.intellij.openapi.vfs.VirtualFile;
import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.IResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IDEADirectory extends IDEAResource implements IDirectory {
    public IDEADirectory(String path) {
        super(path);
    }

    public IDEADirectory(VirtualFile file) {
        super(file);
    }

    public IFile file(String path) {
        return new IDEAFile(_path + "/" + path);
    }

    public IDirectory dir(String path) {
        return new IDEADirectory(_path + "/" + path);
    }

    public List<? extends IFile> listFiles() {
        List<IFile> result = new ArrayList<>();
        File[] files = toJavaFile().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    result.add(new IDEAFile(f.getPath()));
                }
            }
        }
        return result;
    }

    public List<? extends IDirectory> listDirs() {
        List<IDirectory> result = new ArrayList<>();
        File[] files = toJavaFile().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    result.add(new IDEADirectory(f.getPath()));
                }
            }
        }
        return result;
    }

    public String relativePath(IResource resource) {
        String root = _path.endsWith("/") ? _path : _path + "/";
        String path = resource.getPath();
        return path.startsWith(root) ? path.substring(root.length()) : null;
    }

    public boolean create() {
        boolean created = toJavaFile().mkdirs();
        resolveVirtualFile();
        return created;
    }
}
