// Stand-in for the script plug-in's completion of type names: for the name typed before the caret, the types the type
// system knows and the Java classes of the file's module sources whose name (the simple one, or the qualified one when
// a qualified name is typed) starts with it, each kept when every gw.completionFilter extension allows it.
package gw.plugin.ij.completion;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.completion.handlers.filter.CompletionFilter;
import gw.plugin.ij.completion.proposals.GosuCompletionProposal;
import gw.plugin.ij.completion.proposals.GosuTypeCompletionProposal;
import gw.plugin.ij.completion.proposals.PsiClassCompletionProposal;
import gw.plugin.ij.util.GosuModuleUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GosuTypeCompletion {
    private static final ExtensionPointName<CompletionFilter> FILTERS = ExtensionPointName.create("gw.completionFilter");

    /** The name typed just before the offset (letters, digits, '_' and '.'). */
    public static String prefix(CharSequence text, int offset) {
        int start = offset;
        while (start > 0 && (Character.isJavaIdentifierPart(text.charAt(start - 1)) || text.charAt(start - 1) == '.')) {
            start--;
        }
        return text.subSequence(start, offset).toString();
    }

    /** The proposals for the prefix in the file, by name. */
    public static List<GosuCompletionProposal> proposals(Project project, VirtualFile file, String prefix) {
        Module module = ModuleUtilCore.findModuleForFile(file, project);
        List<GosuCompletionProposal> found = new ArrayList<>();
        Set<String> names = new LinkedHashSet<>();
        IModule typeModule = GosuModuleUtil.getModule(module);
        TypeSystem.pushModule(typeModule);
        try {
            for (CharSequence name : TypeSystem.getAllTypeNames()) {
                if (matches(name.toString(), prefix) && names.add(name.toString())) {
                    found.add(new GosuTypeCompletionProposal(name.toString()));
                }
            }
        } finally {
            TypeSystem.popModule(typeModule);
        }
        for (VirtualFile root : module == null ? new VirtualFile[0] : ModuleRootManager.getInstance(module).getSourceRoots()) {
            VfsUtilCore.iterateChildrenRecursively(root, null, source -> {
                PsiFile psi = "java".equals(source.getExtension()) ? PsiManager.getInstance(project).findFile(source) : null;
                for (PsiClass psiClass : psi instanceof PsiJavaFile ? ((PsiJavaFile) psi).getClasses() : new PsiClass[0]) {
                    if (psiClass.getQualifiedName() != null && matches(psiClass.getQualifiedName(), prefix) && names.add(psiClass.getQualifiedName())) {
                        found.add(new PsiClassCompletionProposal(psiClass));
                    }
                }
                return true;
            });
        }
        List<GosuCompletionProposal> allowed = new ArrayList<>();
        CompletionFilter[] filters = Extensions.getExtensions(FILTERS);
        for (GosuCompletionProposal proposal : found) {
            boolean allows = true;
            for (CompletionFilter filter : filters) {
                allows &= filter.allows(proposal);
            }
            if (allows) {
                allowed.add(proposal);
            }
        }
        allowed.sort(Comparator.comparing(GosuCompletionProposal::getGenericName));
        return allowed;
    }

    private static boolean matches(String name, String prefix) {
        return prefix.contains(".") ? name.startsWith(prefix) : name.substring(name.lastIndexOf('.') + 1).startsWith(prefix);
    }
}
