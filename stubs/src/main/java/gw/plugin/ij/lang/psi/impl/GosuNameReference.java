// Stand-in for the reference of a name in script text (a variable, type or member name): covers the name's
// range in its element and resolves through the element's own lookup.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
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

    /** Writes the new name (a file's name without its extensions) over the name's leaf; in a script injected into
     *  another file (a page's expression) over the name's place in that file's text, where the script is kept. */
    @Override
    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        int dot = newElementName.indexOf('.');
        String name = dot < 0 ? newElementName : newElementName.substring(0, dot);
        InjectedLanguageManager injection = InjectedLanguageManager.getInstance(_name.getProject());
        PsiLanguageInjectionHost host = injection.getInjectionHost(_name);
        if (host != null) {
            PsiDocumentManager documents = PsiDocumentManager.getInstance(_name.getProject());
            Document document = documents.getDocument(host.getContainingFile());
            TextRange place = injection.injectedToHost(_name, _name.getTextRange());
            document.replaceString(place.getStartOffset(), place.getEndOffset(), name);
            documents.commitDocument(document);
            return getElement();
        }
        ((LeafElement) _name.getNode()).replaceWithText(name);
        return getElement();
    }
}
