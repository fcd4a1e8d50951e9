// Stand-in for a script variable element.
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuVariableImpl extends GosuBaseElementImpl {
    public GosuVariableImpl(ASTNode node) {
        super(node);
    }
}
