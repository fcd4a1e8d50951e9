// Stand-in for a script statement list.
package gw.plugin.ij.lang.psi.api.statements;

public interface IGosuStatementList extends gw.plugin.ij.lang.psi.IGosuPsiElement {
}
