// Stand-in for the platform's key of an overlaid configuration folder (path relative to a module).
package com.elnovio.modules.key;

import com.elnovio.modules.file.VirtualDirectory;

public class VDirKey {
    private final String _path;

    public VDirKey(String path) {
        _path = path;
    }

    public VirtualDirectory getDir() {
        return new VirtualDirectory(_path);
    }

    @Override
    public String toString() {
        return _path;
    }
}
