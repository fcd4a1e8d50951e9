// Stand-in for the platform's key of one configuration file (path relative to a module).
package com.elnovio.modules.key;

import com.elnovio.modules.Module;
import com.elnovio.modules.ModulePaths;

import java.io.File;

public class FileKey {
    private final String _path;

    public FileKey(String path) {
        _path = path;
    }

    public String getPath() {
        return _path;
    }

    /** The visible copy: the file in the highest module that has it, else where the top module would hold it. */
    public File getFile() {
        File fallback = null;
        for (Module m : ModulePaths.topDown()) {
            File f = new File(m.getDir(), _path);
            if (f.exists()) {
                return f;
            }
            if (fallback == null) {
                fallback = f;
            }
        }
        return fallback;
    }

    @Override
    public String toString() {
        return _path;
    }
}
