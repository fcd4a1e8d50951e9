// Stand-in for the script plug-in's method resolver: the method (or constructor) of the class with
// the feature's name and parameter count.
package gw.plugin.ij.lang.psi.impl.resolvers;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import gw.lang.reflect.IHasParameterInfos;
import gw.lang.reflect.IMethodInfo;
import gw.plugin.ij.lang.psi.api.IGosuResolveResult;
import gw.plugin.ij.lang.psi.impl.GosuResolveResultImpl;

import java.util.Map;

public class GosuMethodResolver {
    /** typeVarMap: type variable substitutions (not needed for matching by name and arity). */
    public static IGosuResolveResult findMethodOrConstructor(PsiClass psiClass, IHasParameterInfos info, Map<?, ?> typeVarMap) {
        if (psiClass == null) {
            return null;
        }
        int arity = info.getParameters().length;
        PsiMethod[] candidates = info instanceof IMethodInfo ? psiClass.findMethodsByName(info.getName(), true) : psiClass.getConstructors();
        for (PsiMethod m : candidates) {
            if (m.getParameterList().getParametersCount() == arity) {
                return new GosuResolveResultImpl(m, true, info);
            }
        }
        return candidates.length > 0 ? new GosuResolveResultImpl(candidates[0], false, info) : null;
    }
}
