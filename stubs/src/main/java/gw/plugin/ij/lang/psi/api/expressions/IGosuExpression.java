// Stand-in for a script expression element.
package gw.plugin.ij.lang.psi.api.expressions;

public interface IGosuExpression extends gw.plugin.ij.lang.psi.IGosuPsiElement {
}
