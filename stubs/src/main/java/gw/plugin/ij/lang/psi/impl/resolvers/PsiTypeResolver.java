// Stand-in for the script plug-in's type-name-to-PSI-class resolver (in the file's resolve scope).
package gw.plugin.ij.lang.psi.impl.resolvers;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;

public class PsiTypeResolver {
    public static PsiClass resolveType(String qualifiedName, PsiFile context) {
        return JavaPsiFacade.getInstance(context.getProject()).findClass(qualifiedName, context.getResolveScope());
    }
}
