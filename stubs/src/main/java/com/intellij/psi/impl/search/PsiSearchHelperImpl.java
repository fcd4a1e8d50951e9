// Stand-in for the host's search helper: runs the queued reference queries, custom searches and word searches (a plain
// scan of the project's files' text, and of the injected fragments at each occurrence; no index), widens use scopes by
// the registered enlargers.
package com.intellij.psi.impl.search;

import com.intellij.concurrency.AsyncFuture;
import com.intellij.concurrency.AsyncUtil;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.PsiNonJavaFileReferenceProcessor;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.PsiSearchRequest;
import com.intellij.psi.search.QuerySearchRequest;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.TextOccurenceProcessor;
import com.intellij.psi.search.UseScopeEnlarger;
import com.intellij.util.Processor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PsiSearchHelperImpl implements PsiSearchHelper {
    private static final ExtensionPointName<UseScopeEnlarger> ENLARGERS = ExtensionPointName.create("com.intellij.useScopeEnlarger");
    private final Project myProject;

    public PsiSearchHelperImpl(Project project) {
        myProject = project;
    }

    @Override
    public boolean processRequests(SearchRequestCollector collector, Processor<? super PsiReference> processor) {
        while (true) {
            List<QuerySearchRequest> queries = collector.takeQueryRequests();
            List<Processor<Processor<? super PsiReference>>> actions = collector.takeCustomSearchActions();
            List<PsiSearchRequest> words = collector.takeSearchRequests();
            if (queries.isEmpty() && actions.isEmpty() && words.isEmpty()) {
                return true;
            }
            for (PsiSearchRequest word : words) {
                if (!processElementsWithWord((element, offset) -> word.processor.processTextOccurrence(element, offset, processor),
                        word.searchScope, word.word, word.searchContext, word.caseSensitive)) {
                    return false;
                }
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
        // Always empty here; the platform looks the identifier up in comments across the scope.
        return PsiElement.EMPTY_ARRAY;
    }

    @Override
    public boolean processCommentsContainingIdentifier(String identifier, SearchScope scope, Processor<? super PsiElement> processor) {
        // Returns true without calling the processor; the platform hands each comment containing
        // the identifier to it.
        return true;
    }

    @Override
    public PsiFile[] findFilesWithPlainTextWords(String word) {
        // Always empty here; the platform returns the files whose plain text contains the word.
        return PsiFile.EMPTY_ARRAY;
    }

    @Override
    public boolean processUsagesInNonJavaFiles(String qName, PsiNonJavaFileReferenceProcessor processor, GlobalSearchScope scope) {
        // Reports success without calling the processor; the platform searches non-Java files for
        // the qualified name.
        return true;
    }

    @Override
    public boolean processUsagesInNonJavaFiles(PsiElement originalElement, String qName,
                                               PsiNonJavaFileReferenceProcessor processor, GlobalSearchScope scope) {
        return true;
    }

    @Override
    public boolean processAllFilesWithWord(String word, GlobalSearchScope scope, Processor<PsiFile> processor, boolean caseSensitive) {
        for (PsiFile file : files(scope)) {
            if (!occurrences(file.getViewProvider().getContents().toString(), word, caseSensitive).isEmpty() && !processor.process(file)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean processAllFilesWithWordInText(String word, GlobalSearchScope scope, Processor<PsiFile> processor, boolean caseSensitive) {
        // Same search as processAllFilesWithWord; the platform searches plain text apart from
        // code.
        return processAllFilesWithWord(word, scope, processor, caseSensitive);
    }

    @Override
    public boolean processAllFilesWithWordInComments(String word, GlobalSearchScope scope, Processor<PsiFile> processor) {
        // Returns true without calling the processor; the platform visits the files whose comments
        // contain the word.
        return true;
    }

    @Override
    public boolean processAllFilesWithWordInLiterals(String word, GlobalSearchScope scope, Processor<PsiFile> processor) {
        // Likewise; the platform visits files whose literals contain the word.
        return true;
    }

    @Override
    public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope scope, String text,
                                           short searchContext, boolean caseSensitive) {
        return processElementsWithWord(processor, scope, text, searchContext, caseSensitive, true);
    }

    /**
     * Each whole-word occurrence in the scope's files (or local elements) is handed to the processor with the element at it
     * and each enclosing element up to the file, then likewise in the fragment injected at that place.
     */
    @Override
    public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope scope, String text,
                                           short searchContext, boolean caseSensitive, boolean processInjectedPsi) {
        // The search context is ignored, so words in comments and strings match too; the platform
        // keeps to the requested context.
        List<PsiElement> roots = new ArrayList<>();
        if (scope instanceof LocalSearchScope) {
            Collections.addAll(roots, ((LocalSearchScope) scope).getScope());
        } else {
            roots.addAll(files((GlobalSearchScope) scope));
        }
        InjectedLanguageManager injected = InjectedLanguageManager.getInstance(myProject);
        for (PsiElement root : roots) {
            PsiFile file = root.getContainingFile();
            int start = root instanceof PsiFile ? 0 : root.getTextRange().getStartOffset();
            // a file's text as read (its tree is built only where the word occurs)
            String content = root instanceof PsiFile ? ((PsiFile) root).getViewProvider().getContents().toString() : root.getText();
            for (int offset : occurrences(content, text, caseSensitive)) {
                offset += start;
                if (!processUp(processor, file.findElementAt(offset), offset, null, file)) {
                    return false;
                }
                PsiElement inner = processInjectedPsi ? injected.findInjectedElementAt(file, offset) : null;
                if (inner != null && !processUp(processor, inner, offset, injected, inner.getContainingFile())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The element and its parents up to the file, with the occurrence's offset in each (mapped to the host for injected ones). */
    private static boolean processUp(TextOccurenceProcessor processor, PsiElement leaf, int offset,
                                     InjectedLanguageManager injected, PsiFile top) {
        for (PsiElement e = leaf; e != null; e = e == top ? null : e.getParent()) {
            TextRange range = injected == null ? e.getTextRange() : injected.injectedToHost(e, e.getTextRange());
            if (!processor.execute(e, offset - range.getStartOffset())) {
                return false;
            }
        }
        return true;
    }

    private List<PsiFile> files(GlobalSearchScope scope) {
        List<PsiFile> files = new ArrayList<>();
        ProjectFileIndex.getInstance(myProject).iterateContent(file -> {
            PsiFile psi = file.isDirectory() || !scope.contains(file) ? null : PsiManager.getInstance(myProject).findFile(file);
            if (psi != null && !file.getFileType().isBinary()) {
                files.add(psi);
            }
            return true;
        });
        return files;
    }

    /** The offsets where the word stands in the text as a whole word (not inside a longer name). */
    private static List<Integer> occurrences(String text, String word, boolean caseSensitive) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; !word.isEmpty() && i + word.length() <= text.length(); i++) {
            if (text.regionMatches(!caseSensitive, i, word, 0, word.length())
                    && (i == 0 || !Character.isJavaIdentifierPart(text.charAt(i - 1)))
                    && (i + word.length() == text.length() || !Character.isJavaIdentifierPart(text.charAt(i + word.length())))) {
                found.add(i);
            }
        }
        return found;
    }

    @Override
    public AsyncFuture<Boolean> processElementsWithWordAsync(TextOccurenceProcessor processor, SearchScope scope,
                                                             String text, short searchContext, boolean caseSensitive) {
        // Returns true without running the search; the platform calls the processor for each
        // occurrence.
        return AsyncUtil.wrapBoolean(true);
    }

    @Override
    public SearchCostResult isCheapEnoughToSearch(String name, GlobalSearchScope scope, PsiFile fileToIgnoreOccurrencesIn,
                                                  ProgressIndicator progress) {
        // Fixed result; the platform estimates the count from its word index and can report too
        // many occurrences.
        return SearchCostResult.ZERO_OCCURRENCES;
    }
}
