// Stand-in for the result of compiling one file: what it depends on, its fingerprint and the time taken.
package gw.plugin.ij.compiler;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public class FileDependencyInfo {
    private final VirtualFile _file;
    private final Set<VirtualFile> _dependencies;
    private final Set<String> _displayKeys;
    private final long _fingerprint;
    private final int _compilationTime;

    public FileDependencyInfo(VirtualFile file, Set<VirtualFile> dependencies, Set<String> displayKeys, long fingerprint, int compilationTime) {
        _file = file;
        _dependencies = dependencies;
        _displayKeys = displayKeys;
        _fingerprint = fingerprint;
        _compilationTime = compilationTime;
    }

    public VirtualFile getFile() {
        return _file;
    }

    public Set<VirtualFile> getDependencies() {
        return _dependencies;
    }

    public Set<String> getDisplayKeys() {
        return _displayKeys;
    }

    public long getFingerprint() {
        return _fingerprint;
    }

    public int getCompilationTime() {
        return _compilationTime;
    }
}
