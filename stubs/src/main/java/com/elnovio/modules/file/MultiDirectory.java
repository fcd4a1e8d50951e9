// Stand-in for the platform's per-module configuration folder: the same relative folder in every module,
// each read in its own right (nothing hides anything).
package com.elnovio.modules.file;

import com.elnovio.modules.Module;
import com.elnovio.modules.ModulePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiDirectory {
    private final String _path;

    public MultiDirectory(String path) {
        _path = path;
    }

    /** The existing folders, in module path order (base modules first). */
    public List<File> getDirs() {
        List<File> dirs = new ArrayList<>();
        for (Module m : ModulePaths.modules()) {
            File dir = new File(m.getDir(), _path);
            if (dir.isDirectory()) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    /** The folder inside the named module (whether or not it exists). */
    public File getFileForModule(String moduleName) {
        Module m = ModulePaths.find(moduleName);
        return m == null ? null : new File(m.getDir(), _path);
    }

    /** The module folder that holds {@code file}, or null when it lies in none. */
    public File getRootDirForFile(File file) {
        for (Module m : ModulePaths.modules()) {
            File root = new File(m.getDir(), _path);
            if (ModulePaths.isUnder(file, root)) {
                return root;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return _path;
    }
}
