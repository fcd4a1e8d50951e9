// Stand-in for a runtime file backed by the IDE's virtual file system.
package gw.plugin.ij.filesystem;

import com.intellij.openapi.vfs.VirtualFile;
import gw.fs.IFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IDEAFile extends IDEAResource implements IFile {
    public IDEAFile(String path) {
        super(path);
    }

    public IDEAFile(VirtualFile file) {
        super(file);
    }

    public InputStream openInputStream() throws IOException {
        VirtualFile vf = getVirtualFile();
        return vf != null ? vf.getInputStream() : new FileInputStream(toJavaFile());
    }

    public String getExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public String getBaseName() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public boolean create() {
        try {
            IDEADirectory parent = getParent();
            if (parent != null) {
                parent.create();
            }
            boolean created = toJavaFile().createNewFile();
            resolveVirtualFile();
            return created;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
