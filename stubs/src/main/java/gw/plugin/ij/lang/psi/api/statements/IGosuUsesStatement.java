// Stand-in for a script uses statement.
package gw.plugin.ij.lang.psi.api.statements;

public interface IGosuUsesStatement extends gw.plugin.ij.lang.psi.IGosuPsiElement {
}
