// Stand-in for the script plug-in's placing of added members and statements (there is no script formatter): each goes
// on its own line, indented one step (two spaces) deeper than the line of the enclosing braces' owner.
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.ChangeUtil;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.impl.source.tree.TreeElement;

public final class GosuLines {
    private GosuLines() {
    }

    /**
     * Adds a copy of the element to the braced parent before the anchor (null: last, before the closing brace) on a line
     * of its own; gap is the line break(s) that separate it from its neighbours ("\n" for statements, "\n\n" for
     * members). The element may be a detached (deleted) one: its nodes are copied as they are.
     */
    public static PsiElement addBefore(ASTNode parent, PsiElement element, ASTNode anchor, String gap) {
        if (anchor == null) {
            anchor = closingBrace(parent);
            if (anchor != null && isSpace(anchor.getTreePrev())) {
                anchor = anchor.getTreePrev();
            }
        }
        String indent = indentOf(parent) + "  ";
        TreeElement copy = ChangeUtil.copyElement((TreeElement) element.getNode(), SharedImplUtil.findCharTableByTree(parent));
        parent.addChild(copy, anchor);
        ASTNode prev = copy.getTreePrev();
        if (!isSpace(prev)) {
            parent.addChild(new PsiWhiteSpaceImpl((prev != null && prev.getText().equals("{") ? "\n" : gap) + indent), copy);
        }
        ASTNode next = copy.getTreeNext();
        if (!isSpace(next)) {
            boolean last = next == null || next.getText().equals("}");
            parent.addChild(new PsiWhiteSpaceImpl(last ? "\n" + indentOf(parent) : gap + indent), next);
        }
        return copy.getPsi();
    }

    /** Removes the line break and indentation before a child that is about to be deleted from the braced parent. */
    public static void removeSpaceBefore(ASTNode parent, ASTNode child) {
        if (isSpace(child.getTreePrev())) {
            parent.removeChild(child.getTreePrev());
        }
    }

    private static ASTNode closingBrace(ASTNode parent) {
        ASTNode last = parent.getLastChildNode();
        return last != null && last.getText().equals("}") ? last : null;
    }

    private static boolean isSpace(ASTNode node) {
        return node != null && node.getElementType() == TokenType.WHITE_SPACE;
    }

    /** The leading white space of the line the node starts on. */
    private static String indentOf(ASTNode node) {
        ASTNode root = node;
        while (root.getTreeParent() != null) {
            root = root.getTreeParent();
        }
        String text = root.getText();
        int start = text.lastIndexOf('\n', node.getStartOffset() - 1) + 1;
        int end = start;
        while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) {
            end++;
        }
        return text.substring(start, end);
    }
}
