// Stand-in for a script class definition.
package gw.plugin.ij.lang.psi.api.statements.typedef;

public interface IGosuClassDefinition extends com.intellij.psi.PsiClass, gw.plugin.ij.lang.psi.IGosuPsiElement {
}
