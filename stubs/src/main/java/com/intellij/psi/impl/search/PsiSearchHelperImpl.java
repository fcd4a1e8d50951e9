// Stand-in for the host's search helper: runs the queued reference queries and custom searches, widens use scopes
// by the registered enlargers; the host keeps no word index, so word and text searches find nothing.
package com.intellij.psi.impl.search;

import com.intellij.concurrency.AsyncFuture;
import com.intellij.concurrency.AsyncUtil;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiNonJavaFileReferenceProcessor;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.QuerySearchRequest;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.TextOccurenceProcessor;
import com.intellij.psi.search.UseScopeEnlarger;
import com.intellij.util.Processor;
import java.util.List;

public class PsiSearchHelperImpl implements PsiSearchHelper {
    private static final ExtensionPointName<UseScopeEnlarger> ENLARGERS = ExtensionPointName.create("com.intellij.useScopeEnlarger");

    @Override
    public boolean processRequests(SearchRequestCollector collector, Processor<? super PsiReference> processor) {
        while (true) {
            List<QuerySearchRequest> queries = collector.takeQueryRequests();
            List<Processor<Processor<? super PsiReference>>> actions = collector.takeCustomSearchActions();
            collector.takeSearchRequests(); // word searches: no index to serve them
            if (queries.isEmpty() && actions.isEmpty()) {
                return true;
            }
            for (QuerySearchRequest query : queries) {
                if (!query.runQuery()) {
                    return false;
                }
            }
            for (Processor<Processor<? super PsiReference>> action : actions) {
                if (!action.process(processor)) {
                    return false;
                }
            }
        }
    }

    @Override
    public AsyncFuture<Boolean> processRequestsAsync(SearchRequestCollector collector, Processor<? super PsiReference> processor) {
        return AsyncUtil.wrapBoolean(processRequests(collector, processor));
    }

    @Override
    public SearchScope getUseScope(PsiElement element) {
        SearchScope scope = element.getUseScope();
        for (UseScopeEnlarger enlarger : ENLARGERS.getExtensions()) {
            SearchScope more = enlarger.getAdditionalUseScope(element);
            if (more != null) {
                scope = scope.union(more);
            }
        }
        return scope;
    }

    @Override
    public PsiElement[] findCommentsContainingIdentifier(String identifier, SearchScope scope) {
        return PsiElement.EMPTY_ARRAY;
    }

    @Override
    public boolean processCommentsContainingIdentifier(String identifier, SearchScope scope, Processor<? super PsiElement> processor) {
        return true;
    }

    @Override
    public PsiFile[] findFilesWithPlainTextWords(String word) {
        return PsiFile.EMPTY_ARRAY;
    }

    @Override
    public boolean processUsagesInNonJavaFiles(String qName, PsiNonJavaFileReferenceProcessor processor, GlobalSearchScope scope) {
        return true;
    }

    @Override
    public boolean processUsagesInNonJavaFiles(PsiElement originalElement, String qName,
                                               PsiNonJavaFileReferenceProcessor processor, GlobalSearchScope scope) {
        return true;
    }

    @Override
    public boolean processAllFilesWithWord(String word, GlobalSearchScope scope, Processor<PsiFile> processor, boolean caseSensitive) {
        return true;
    }

    @Override
    public boolean processAllFilesWithWordInText(String word, GlobalSearchScope scope, Processor<PsiFile> processor, boolean caseSensitive) {
        return true;
    }

    @Override
    public boolean processAllFilesWithWordInComments(String word, GlobalSearchScope scope, Processor<PsiFile> processor) {
        return true;
    }

    @Override
    public boolean processAllFilesWithWordInLiterals(String word, GlobalSearchScope scope, Processor<PsiFile> processor) {
        return true;
    }

    @Override
    public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope scope, String text,
                                           short searchContext, boolean caseSensitive) {
        return true;
    }

    @Override
    public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope scope, String text,
                                           short searchContext, boolean caseSensitive, boolean processInjectedPsi) {
        return true;
    }

    @Override
    public AsyncFuture<Boolean> processElementsWithWordAsync(TextOccurenceProcessor processor, SearchScope scope,
                                                             String text, short searchContext, boolean caseSensitive) {
        return AsyncUtil.wrapBoolean(true);
    }

    @Override
    public SearchCostResult isCheapEnoughToSearch(String name, GlobalSearchScope scope, PsiFile fileToIgnoreOccurrencesIn,
                                                  ProgressIndicator progress) {
        return SearchCostResult.ZERO_OCCURRENCES;
    }
}
