// Stand-in for the host's default references searcher: asks for a word search of the element's name (a file's name
// without its extension) in the element's use scope; the occurrences' references to the element are the results.
package com.intellij.psi.impl.search;

import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.EverythingGlobalScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;

public class CachesBasedRefSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {
    public CachesBasedRefSearcher() {
        super(true);
    }

    @Override
    public void processQuery(ReferencesSearch.SearchParameters p, Processor<? super PsiReference> consumer) {
        PsiElement element = p.getElementToSearch();
        String name = null;
        if (element instanceof PsiFileSystemItem && ((PsiFileSystemItem) element).getVirtualFile() != null) {
            name = ((PsiFileSystemItem) element).getVirtualFile().getNameWithoutExtension();
        } else if (element instanceof PsiNamedElement) {
            name = ((PsiNamedElement) element).getName();
        }
        SearchScope scope = p.getEffectiveSearchScope();
        if (scope instanceof GlobalSearchScope && ((GlobalSearchScope) scope).getProject() == null) {
            scope = new EverythingGlobalScope(p.getProject()); // the host's all-scope knows no project; a word search needs one
        }
        if (!StringUtil.isEmpty(name)) {
            p.getOptimizer().searchWord(name, scope, true, element);
        }
    }
}
