// Stand-in for a script uses statement list.
package gw.plugin.ij.lang.psi.api.statements;

public interface IGosuUsesStatementList extends gw.plugin.ij.lang.psi.IGosuPsiElement {
}
