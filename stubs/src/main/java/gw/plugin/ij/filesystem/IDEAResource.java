// Stand-in for a runtime resource backed by the IDE's virtual file system (by absolute path).
package gw.plugin.ij.filesystem;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import gw.fs.IDirectory;
import gw.fs.IResource;

import java.io.File;
import java.net.URI;

public abstract class IDEAResource implements IResource {
    protected final String _path;

    private VirtualFile _file;

    protected IDEAResource(String path) {
        String p = path.replace('\\', '/');
        _path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    protected IDEAResource(VirtualFile file) {
        this(file.getPath());
        _file = file;
    }

    /** The virtual file at this path as the IDE knows it now, else the one this was made from (e.g. just deleted), or null. */
    public VirtualFile getVirtualFile() {
        if (ApplicationManager.getApplication() == null) {
            return null;
        }
        VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(VfsUtilCore.pathToUrl(_path));
        return file != null ? file : _file;
    }

    /** Like getVirtualFile, refreshing the IDE's view of the disk first. */
    public VirtualFile resolveVirtualFile() {
        if (ApplicationManager.getApplication() == null) {
            return null;
        }
        return VirtualFileManager.getInstance().refreshAndFindFileByUrl(VfsUtilCore.pathToUrl(_path));
    }

    public String getName() {
        return _path.substring(_path.lastIndexOf('/') + 1);
    }

    public IDEADirectory getParent() {
        int slash = _path.lastIndexOf('/');
        return slash <= 0 ? (slash == 0 && _path.length() > 1 ? new IDEADirectory("/") : null) : new IDEADirectory(_path.substring(0, slash));
    }

    public boolean exists() {
        return toJavaFile().exists();
    }

    public File toJavaFile() {
        return new File(_path);
    }

    public URI toURI() {
        return toJavaFile().toURI();
    }

    public String getPath() {
        return _path;
    }

    public boolean isChildOf(IDirectory dir) {
        return dir != null && getParent() != null && getParent().getPath().equals(dir.getPath());
    }

    public boolean isDescendantOf(IDirectory dir) {
        return dir != null && _path.startsWith(dir.getPath().endsWith("/") ? dir.getPath() : dir.getPath() + "/");
    }

    /** Creates the resource on disk (with missing parents) and makes the IDE see it. */
    public abstract boolean create();

    @Override
    public boolean equals(Object o) {
        return o instanceof IResource && _path.equals(((IResource) o).getPath());
    }

    @Override
    public int hashCode() {
        return _path.hashCode();
    }

    @Override
    public String toString() {
        return _path;
    }
}
