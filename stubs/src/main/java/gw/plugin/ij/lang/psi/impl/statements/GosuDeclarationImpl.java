// Stand-in base of the script declarations (classes, functions, variables): the name identifier and modifiers.
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public abstract class GosuDeclarationImpl extends GosuBaseElementImpl {
    protected GosuDeclarationImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getName() {
        PsiIdentifier id = getNameIdentifier();
        return id == null ? null : id.getText();
    }

    public PsiElement setName(String name) {
        GosuIdentifierImpl.rename(this, name);
        return this;
    }

    public PsiIdentifier getNameIdentifier() {
        return PsiTreeUtil.getChildOfType(this, GosuIdentifierImpl.class);
    }

    public PsiModifierList getModifierList() {
        return null;
    }

    public boolean hasModifierProperty(String name) {
        return GosuIdentifierImpl.hasModifier(this, name);
    }
}
