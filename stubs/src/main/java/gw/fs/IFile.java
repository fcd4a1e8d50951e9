// Stand-in for a file of the runtime's file system.
package gw.fs;

import java.io.IOException;
import java.io.InputStream;

public interface IFile extends IResource {
    InputStream openInputStream() throws IOException;

    String getExtension();

    String getBaseName();
}
