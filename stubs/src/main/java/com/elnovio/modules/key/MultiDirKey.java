// Stand-in for the platform's key of a per-module configuration folder (path relative to a module).
package com.elnovio.modules.key;

import com.elnovio.modules.file.MultiDirectory;

public class MultiDirKey {
    private final String _path;

    public MultiDirKey(String path) {
        _path = path;
    }

    public MultiDirectory getDirs() {
        return new MultiDirectory(_path);
    }

    @Override
    public String toString() {
        return _path;
    }
}
