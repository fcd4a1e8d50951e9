// Stand-in for the script plug-in's resolver of a method info to the PSI method of its owner's class.
package gw.plugin.ij.lang.psi.impl.resolvers;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import gw.lang.reflect.IMethodInfo;
import gw.plugin.ij.lang.psi.api.IGosuResolveResult;

import java.util.Collections;

public class PsiFeatureResolver {
    public static IGosuResolveResult resolveMethodOrConstructorWithSubstitutor(IMethodInfo info, PsiElement context) {
        String owner = info.getOwnersType().getName();
        PsiClass psiClass = JavaPsiFacade.getInstance(context.getProject()).findClass(owner, context.getResolveScope());
        return GosuMethodResolver.findMethodOrConstructor(psiClass, info, Collections.emptyMap());
    }
}
