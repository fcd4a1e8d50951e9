// Stand-in for a script PSI file.
package gw.plugin.ij.lang.psi;

public interface IGosuFile extends com.intellij.psi.PsiFile, IGosuPsiElement {
}
