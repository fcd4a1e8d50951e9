// Stand-in for a script "uses a.b.C" statement and (USES_LIST) the file's list of them.
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import gw.plugin.ij.lang.psi.api.statements.IGosuUsesStatement;
import gw.plugin.ij.lang.psi.api.statements.IGosuUsesStatementList;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuUsesStatementImpl extends GosuBaseElementImpl implements IGosuUsesStatement {
    public GosuUsesStatementImpl(ASTNode node) {
        super(node);
    }

    public static class List extends GosuBaseElementImpl implements IGosuUsesStatementList {
        public List(ASTNode node) {
            super(node);
        }
    }
}
