// Stand-in for the script plug-in's mapping between the IDE's modules and the type system's modules.
package gw.plugin.ij.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

public class GosuModuleUtil {
    /** The type-system module of the IDE module; the global module when there is none. */
    public static IModule getModule(Module module) {
        IModule result = module == null ? null : TypeSystem.getExecutionEnvironment().getModule((Object) module);
        return result != null ? result : TypeSystem.getGlobalModule();
    }

    /** The IDE module a type-system module stands for, or null (global module). */
    public static Module getModule(IModule module) {
        return module != null && module.getNativeModule() instanceof Module ? (Module) module.getNativeModule() : null;
    }

    public static IModule findModuleForFile(VirtualFile file, Project project) {
        return getModule(file == null || project == null ? null : ModuleUtilCore.findModuleForFile(file, project));
    }

    public static IModule findModuleForPsiElement(PsiElement element) {
        return getModule(element == null ? null : ModuleUtilCore.findModuleForPsiElement(element));
    }
}
