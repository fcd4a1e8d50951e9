// Stand-in for the result of compiling one file (what it depends on, its fingerprint and the time taken); nothing reads
// it back, so it keeps none of them.
package gw.plugin.ij.compiler;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public class FileDependencyInfo {
    public FileDependencyInfo(VirtualFile file, Set<VirtualFile> dependencies, Set<String> displayKeys, long fingerprint, int compilationTime) {
    }
}
