// Stand-in for a script statement list (a "{ ... }" block): its children are the statements.
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import gw.plugin.ij.lang.psi.api.statements.IGosuStatementList;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuStatementListImpl extends GosuBaseElementImpl implements IGosuStatementList {
    public GosuStatementListImpl(ASTNode node) {
        super(node);
    }
}
