// Stand-in for the platform's overlaid configuration folder: one relative folder (e.g. config/web/pcf)
// in every module of the module path, where a file in a higher module hides the same file below it.
package com.elnovio.modules.file;

import com.elnovio.modules.Module;
import com.elnovio.modules.ModulePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VirtualDirectory {
    private final String _path;

    public VirtualDirectory(String path) {
        _path = path;
    }

    /** The folder in each module where it exists, top module first. */
    public List<File> resolve() {
        List<File> dirs = new ArrayList<>();
        for (Module m : ModulePaths.topDown()) {
            File dir = new File(m.getDir(), _path);
            if (dir.isDirectory()) {
                dirs.add(dir);
            }
        }
        return dirs;
    }

    /** The folder inside the named module (whether or not it exists). */
    public File getDirForModule(String moduleName) {
        Module m = ModulePaths.find(moduleName);
        return m == null ? null : new File(m.getDir(), _path);
    }

    /** The folder of every module by module name, in module path order. */
    public Map<String, File> getRootByModule() {
        Map<String, File> map = new LinkedHashMap<>();
        for (Module m : ModulePaths.modules()) {
            map.put(m.getName(), new File(m.getDir(), _path));
        }
        return map;
    }

    /** The module folder that holds {@code file}, or null when it lies in none. */
    public File getRootDirForFile(File file) {
        for (File root : getRootByModule().values()) {
            if (ModulePaths.isUnder(file, root)) {
                return root;
            }
        }
        return null;
    }

    /** The visible copy of {@code relativeName}: the one in the highest module that has it, else where the top module would hold it. */
    public File getFile(String relativeName) {
        List<Module> modules = ModulePaths.topDown();
        for (Module m : modules) {
            File f = new File(new File(m.getDir(), _path), relativeName);
            if (f.exists()) {
                return f;
            }
        }
        return modules.isEmpty() ? null : new File(new File(modules.get(0).getDir(), _path), relativeName);
    }

    /** {@code relativeName} in the named module's folder. */
    public File getFile(String relativeName, String moduleName) {
        File dir = getDirForModule(moduleName);
        return dir == null ? null : new File(dir, relativeName);
    }

    @Override
    public String toString() {
        return _path;
    }
}
