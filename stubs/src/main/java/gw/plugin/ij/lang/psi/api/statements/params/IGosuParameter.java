// Stand-in for a script parameter.
package gw.plugin.ij.lang.psi.api.statements.params;

public interface IGosuParameter extends com.intellij.psi.PsiParameter, gw.plugin.ij.lang.psi.api.statements.IGosuVariable {
}
