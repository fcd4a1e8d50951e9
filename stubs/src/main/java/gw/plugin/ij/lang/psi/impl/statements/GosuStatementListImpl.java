// Stand-in for a script statement list (a "{ ... }" block): its children are the statements; it is a function's body.
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.psi.api.statements.IGosuStatementList;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuStatementListImpl extends GosuBaseElementImpl implements IGosuStatementList, PsiCodeBlock {
    public GosuStatementListImpl(ASTNode node) {
        super(node);
    }

    /** Script statements are not Java statements. */
    public PsiStatement[] getStatements() {
        PsiStatement[] statements = PsiTreeUtil.getChildrenOfType(this, PsiStatement.class);
        return statements == null ? PsiStatement.EMPTY_ARRAY : statements;
    }

    /** What follows "{" (it may be white space), or null for an empty block. */
    public PsiElement getFirstBodyElement() {
        PsiElement first = getFirstChild() != null && getFirstChild().getText().equals("{") ? getFirstChild().getNextSibling() : null;
        return first == null || first.getText().equals("}") ? null : first;
    }

    public PsiElement getLastBodyElement() {
        PsiElement last = getLastChild() != null && getLastChild().getText().equals("}") ? getLastChild().getPrevSibling() : null;
        return last == null || last.getText().equals("{") ? null : last;
    }

    /** The braces are script tokens, not Java ones. */
    public PsiJavaToken getLBrace() {
        return null;
    }

    public PsiJavaToken getRBrace() {
        return null;
    }

    /**
     * Always true, whatever the place, so every change inside the block counts as a modification.
     */
    public boolean shouldChangeModificationCount(PsiElement place) {
        return true;
    }

    @Override
    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
        return GosuLines.addBefore(getNode(), element, anchor == null ? null : anchor.getNode(), "\n");
    }

    @Override
    public PsiElement addAfter(PsiElement element, PsiElement anchor) {
        // A null anchor inserts just after the first child, which this code takes to be the
        // opening brace.
        return GosuLines.addBefore(getNode(), element, anchor == null ? getFirstChild().getNode().getTreeNext() : anchor.getNode().getTreeNext(), "\n");
    }

    @Override
    public PsiElement add(PsiElement element) {
        return addBefore(element, null);
    }

    @Override
    public void deleteChildInternal(ASTNode child) {
        GosuLines.removeSpaceBefore(getNode(), child);
        super.deleteChildInternal(child);
    }
}
