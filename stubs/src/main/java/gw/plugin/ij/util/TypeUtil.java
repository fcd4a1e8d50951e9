// Stand-in for the script plug-in's file-to-type helpers.
package gw.plugin.ij.util;

import com.intellij.openapi.vfs.VirtualFile;
import gw.fs.IResource;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.util.ArrayList;
import java.util.List;

public class TypeUtil {
    /** The names of the types the module's loaders build from the file. */
    public static List<String> getTypesForFile(IModule module, VirtualFile file) {
        IResource resource = FileUtil.toIResource(file);
        List<String> result = new ArrayList<>();
        for (ITypeLoader loader : TypeSystem.getTypeLoaders(module)) {
            for (String name : loader.getTypesForFile(resource)) {
                if (!result.contains(name)) {
                    result.add(name);
                }
            }
        }
        return result;
    }
}
