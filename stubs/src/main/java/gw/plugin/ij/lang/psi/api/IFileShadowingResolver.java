// Stand-in for a resolver of the runtime file an IDE file stands for (null when it has no opinion).
package gw.plugin.ij.lang.psi.api;

import com.intellij.openapi.vfs.VirtualFile;
import gw.fs.IFile;

public interface IFileShadowingResolver {
    IFile resolveType(VirtualFile file);
}
