// Stand-in for a component that asks for write access to a file on behalf of a generated one.
package gw.plugin.ij.util;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

public interface IFileAccessRequestor {
    Key<IFileAccessRequestor> FILE_ACCESS_REQUESTOR = Key.create("FILE_ACCESS_REQUESTOR");

    /** Asks for write access; returns the files that stay read-only. */
    VirtualFile[] ensureFilesWritable(VirtualFile fileToBeEdited);
}
