// Stand-in for a script field.
package gw.plugin.ij.lang.psi.api.statements;

import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;

public interface IGosuField extends com.intellij.psi.PsiField, IGosuVariable {
    /** The initializer expression, or null. */
    IGosuExpression getInitializerGosu();
}
