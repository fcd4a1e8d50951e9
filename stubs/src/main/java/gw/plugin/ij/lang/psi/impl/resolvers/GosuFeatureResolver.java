// Stand-in for the script plug-in's property resolver: a field, else a getter, of the class.
package gw.plugin.ij.lang.psi.impl.resolvers;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;

public class GosuFeatureResolver {
    public static PsiElement resolveProperty(String name, PsiClass psiClass, PsiElement context) {
        if (psiClass == null) {
            return null;
        }
        PsiField field = psiClass.findFieldByName(name, true);
        if (field != null) {
            return field;
        }
        String suffix = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + suffix, "is" + suffix}) {
            PsiMethod[] methods = psiClass.findMethodsByName(getter, true);
            if (methods.length > 0) {
                return methods[0];
            }
        }
        return null;
    }
}
