// Stand-in for a script identifier (the declared name of a class, member, parameter or variable).
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.parser.GosuLexer;
import gw.plugin.ij.lang.psi.api.expressions.IGosuIdentifier;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;
import gw.plugin.ij.lang.psi.util.GosuPsiParseUtil;

public class GosuIdentifierImpl extends GosuBaseElementImpl implements IGosuIdentifier, PsiIdentifier {
    public GosuIdentifierImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getName() {
        return getText();
    }

    public IElementType getTokenType() {
        return GosuLexer.IDENT;
    }

    /** Renames the identifier of the declaration (the identifier is replaced by a parsed one). */
    public static void rename(PsiElement declaration, String name) {
        GosuIdentifierImpl old = PsiTreeUtil.getChildOfType(declaration, GosuIdentifierImpl.class);
        PsiFile parsed = GosuPsiParseUtil.parseProgramm("var " + name, declaration.getManager(), declaration);
        GosuIdentifierImpl created = PsiTreeUtil.findChildOfType(parsed, GosuIdentifierImpl.class);
        if (old != null && created != null) {
            old.replace(created);
        }
    }

    /** True when the declaration's modifiers (its first child) include the word. */
    public static boolean hasModifier(PsiElement declaration, String modifier) {
        PsiElement first = declaration.getFirstChild();
        return first instanceof GosuBaseElementImpl && !(first instanceof GosuIdentifierImpl)
                && (" " + first.getText().replaceAll("\\s+", " ") + " ").contains(" " + modifier + " ");
    }
}
