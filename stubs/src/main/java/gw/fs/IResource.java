// Stand-in for a file or directory of the runtime's file system.
package gw.fs;

import java.io.File;
import java.net.URI;

public interface IResource {
    String getName();

    IDirectory getParent();

    boolean exists();

    File toJavaFile();

    URI toURI();

    String getPath();

    boolean isChildOf(IDirectory dir);

    boolean isDescendantOf(IDirectory dir);
}
