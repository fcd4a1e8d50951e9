// Stand-in helper of the platform's module layer: path tests and the module path in lookup order.
package com.elnovio.modules;

import com.elnovio.modules.path.ResourceLocatorFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModulePaths {
    private ModulePaths() {
    }

    /** True when {@code file} is {@code dir} or lies below it. */
    public static boolean isUnder(File file, File dir) {
        if (file == null || dir == null) {
            return false;
        }
        File f = file.getAbsoluteFile();
        File d = dir.getAbsoluteFile();
        for (; f != null; f = f.getParentFile()) {
            if (f.equals(d)) {
                return true;
            }
        }
        return false;
    }

    /** The path of {@code file} relative to {@code dir}, '/'-separated, or null when it is not below it. */
    public static String relativePath(File file, File dir) {
        if (!isUnder(file, dir)) {
            return null;
        }
        String f = file.getAbsolutePath();
        String d = dir.getAbsolutePath();
        String rel = f.length() == d.length() ? "" : f.substring(d.length() + 1);
        return rel.replace(File.separatorChar, '/');
    }

    /** The module path as given by the resource locator (base modules first, the top module last). */
    public static List<Module> modules() {
        return ResourceLocatorFinder.get().getModulePath();
    }

    /** The module path from the top module down: the order in which overriding copies are found. */
    public static List<Module> topDown() {
        List<Module> list = new ArrayList<>(modules());
        Collections.reverse(list);
        return list;
    }

    public static Module find(String moduleName) {
        for (Module m : modules()) {
            if (m.getName().equals(moduleName)) {
                return m;
            }
        }
        return null;
    }

    public static Module moduleOf(File file) {
        Module best = null;
        for (Module m : modules()) {
            if (m.contains(file) && (best == null || isUnder(m.getDir(), best.getDir()))) {
                best = m;
            }
        }
        return best;
    }
}
