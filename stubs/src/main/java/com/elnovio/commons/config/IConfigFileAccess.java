// Stand-in for the platform's access to configuration files across the modules of the module path.
package com.elnovio.commons.config;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.Module;
import com.elnovio.modules.ModulePaths;
import com.elnovio.modules.TypeSystemConfigFileAccess;
import gw.config.CommonServices;
import gw.fs.IFile;

import java.io.File;
import java.util.List;

public interface IConfigFileAccess {
    /** Helpers over the installed access (ConfigFileAccess.INSTANCE). */
    Util util = new Util();

    /** Module names in module path order. */
    List<String> getAllModuleNames();

    /** The directory of the named module, or null when there is no such module. */
    File getModuleRoot(String moduleName);

    /** The module that new and changed files are written to. */
    String getTargetModuleName();

    final class Util {
        Util() {
        }

        /** The installed access, or one over the module path when none is installed. */
        private static IConfigFileAccess access() {
            IConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
            return access != null ? access : new TypeSystemConfigFileAccess(null);
        }

        public boolean isFileInModule(File file, String moduleName) {
            File root = access().getModuleRoot(moduleName);
            return root != null && ModulePaths.isUnder(file, root);
        }

        /**
         * The copy of {@code file} (same path relative to its module) in the highest module that has it;
         * the file itself when no module holds a copy. With {@code create} the copy in the target module is
         * answered even when it does not exist yet.
         */
        public IFile getFileInTopNonCopyOnEditModule(File file, boolean create) {
            Module owner = ModulePaths.moduleOf(file);
            File result = file;
            if (owner != null) {
                String rel = ModulePaths.relativePath(file, owner.getDir());
                IConfigFileAccess access = access();
                File target = null;
                if (create && access.getTargetModuleName() != null) {
                    File targetRoot = access.getModuleRoot(access.getTargetModuleName());
                    target = targetRoot == null ? null : new File(targetRoot, rel);
                }
                if (target != null) {
                    result = target;
                } else {
                    for (Module m : ModulePaths.topDown()) {
                        File copy = new File(m.getDir(), rel);
                        if (copy.exists()) {
                            result = copy;
                            break;
                        }
                    }
                }
            }
            return CommonServices.getFileSystem().getIFile(result);
        }
    }
}
