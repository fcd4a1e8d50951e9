// Stand-in for a script identifier.
package gw.plugin.ij.lang.psi.api.expressions;

public interface IGosuIdentifier extends gw.plugin.ij.lang.psi.IGosuPsiElement {
    String getName();
}
