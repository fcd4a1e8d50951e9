// Stand-in for the reference of a name in script text (a variable, type or member name): covers the name's
// range in its element and resolves through the element's own lookup.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.util.IncorrectOperationException;

import java.util.function.Supplier;

public class GosuNameReference extends PsiReferenceBase<PsiElement> {
    private final PsiElement _name;
    private final Supplier<PsiElement> _resolver;

    /** name: the name's leaf in the element; resolver: what the name stands for (null when nothing). */
    public GosuNameReference(PsiElement element, PsiElement name, Supplier<PsiElement> resolver) {
        super(element, TextRange.from(name.getTextRange().getStartOffset() - element.getTextRange().getStartOffset(), name.getTextLength()));
        _name = name;
        _resolver = resolver;
    }

    public PsiElement resolve() {
        return _resolver.get();
    }

    public Object[] getVariants() {
        return EMPTY_ARRAY;
    }

    /** Writes the new name (a file's name without its extensions) over the name's leaf. */
    @Override
    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        int dot = newElementName.indexOf('.');
        ((LeafElement) _name.getNode()).replaceWithText(dot < 0 ? newElementName : newElementName.substring(0, dot));
        return getElement();
    }
}
