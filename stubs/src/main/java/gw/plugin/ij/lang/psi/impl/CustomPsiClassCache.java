// Stand-in for the cache of PSI classes of custom types: one per type, living in the type's source file.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import gw.lang.reflect.IFileBasedType;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IProject;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;
import gw.plugin.ij.util.FileUtil;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.TypeUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CustomPsiClassCache {
    private static final CustomPsiClassCache INSTANCE = new CustomPsiClassCache();

    private final Map<PsiFile, CustomGosuClass> _byFile = new WeakHashMap<>();

    public static CustomPsiClassCache instance() {
        return INSTANCE;
    }

    /** The class of the type, in its first source file as the gw.fileResolver extensions resolve it (in the type
     *  system's project); null when it has none. */
    public CustomGosuClass getPsiClass(IType type) {
        if (!(type instanceof IFileBasedType) || ((IFileBasedType) type).getSourceFiles().length == 0) {
            return null;
        }
        VirtualFile vf = FileUtil.resolveTypeFile(((IFileBasedType) type).getSourceFiles()[0]);
        if (vf == null) {
            return null;
        }
        IProject env = TypeSystem.getExecutionEnvironment().getProject();
        if (env == null || !(env.getNativeProject() instanceof Project)) {
            return null;
        }
        PsiFile file = PsiManager.getInstance((Project) env.getNativeProject()).findFile(vf);
        return file == null ? null : getPsiClass(file, type.getName());
    }

    /** The class of the (first) type built from the file; null when no loader builds one from it. */
    public CustomGosuClass getPsiClass(PsiFile file) {
        if (file == null || file.getVirtualFile() == null) {
            return null;
        }
        // the file's type, not a cached class: a renamed or moved file holds another type
        List<String> types = TypeUtil.getTypesForFile(GosuModuleUtil.findModuleForPsiElement(file), file.getVirtualFile());
        return types.isEmpty() ? null : getPsiClass(file, types.get(0));
    }

    private CustomGosuClass getPsiClass(PsiFile file, String typeName) {
        synchronized (_byFile) {
            CustomGosuClass psiClass = _byFile.get(file);
            if (psiClass == null || !typeName.equals(psiClass.getQualifiedName())) {
                psiClass = new CustomGosuClass(file, typeName);
                _byFile.put(file, psiClass);
            }
            return psiClass;
        }
    }
}
