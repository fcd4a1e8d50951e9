// Stand-in for the platform's injected-language manager: runs the registered MultiHostInjectors on a host element
// and keeps the injected files per top-level file until dropFileCaches(file).
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InjectedLanguageManagerImpl extends InjectedLanguageManager {
    private final Project myProject;
    private final List<MultiHostInjector> myInjectors = new CopyOnWriteArrayList<>();
    /** Top-level file -> host -> its injected files with their ranges in the host. */
    private final Map<PsiFile, Map<PsiElement, List<Pair<PsiElement, TextRange>>>> myCache = new WeakHashMap<>();
    /** Injected file -> the host and its range in the host. */
    private final Map<PsiFile, Pair<PsiLanguageInjectionHost, TextRange>> myHosts = new WeakHashMap<>();

    public InjectedLanguageManagerImpl(Project project) {
        myProject = project;
    }

    private List<MultiHostInjector> injectors() {
        List<MultiHostInjector> all = new ArrayList<>(myInjectors);
        if (Extensions.getArea(myProject).hasExtensionPoint(MultiHostInjector.MULTIHOST_INJECTOR_EP_NAME.getName())) {
            Collections.addAll(all, Extensions.getExtensions(MultiHostInjector.MULTIHOST_INJECTOR_EP_NAME, myProject));
        }
        return all;
    }

    @Override
    public synchronized List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement host) {
        // Results stay cached until dropFileCaches is called for the top-level file, even after
        // the host is edited; the platform recomputes them after changes.
        Map<PsiElement, List<Pair<PsiElement, TextRange>>> byHost = myCache.computeIfAbsent(getTopLevelFile(host), f -> new WeakHashMap<>());
        List<Pair<PsiElement, TextRange>> result = byHost.get(host);
        if (result == null) {
            result = inject(host);
            byHost.put(host, result);
        }
        return result.isEmpty() ? null : result;
    }

    private List<Pair<PsiElement, TextRange>> inject(PsiElement host) {
        List<Pair<PsiElement, TextRange>> result = new ArrayList<>();
        for (MultiHostInjector injector : injectors()) {
            boolean applies = false;
            for (Class<? extends PsiElement> type : injector.elementsToInjectIn()) {
                applies |= type.isInstance(host);
            }
            if (applies) {
                injector.getLanguagesToInject(new Registrar(result), host);
            }
        }
        return result;
    }

    /** Builds one injected file from the places added between startInjecting and doneInjecting. */
    private final class Registrar implements MultiHostRegistrar {
        private final List<Pair<PsiElement, TextRange>> myResult;
        private Language myLanguage;
        private final StringBuilder myText = new StringBuilder();
        private PsiLanguageInjectionHost myHost;
        private TextRange myRange;

        Registrar(List<Pair<PsiElement, TextRange>> result) {
            myResult = result;
        }

        public MultiHostRegistrar startInjecting(Language language) {
            myLanguage = language;
            myText.setLength(0);
            myHost = null;
            return this;
        }

        public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
            myText.append(prefix == null ? "" : prefix).append(range.substring(host.getText())).append(suffix == null ? "" : suffix);
            if (myHost == null) {
                myHost = host;
                // Only the first place's host and range are kept, so injectedToHost maps every
                // part against it; the platform maps each place separately.
                myRange = range;
            }
            return this;
        }

        public void doneInjecting() {
            if (myHost == null) {
                return;
            }
            // named after the host file, e.g. ContactsPage_INJECTED_PCF.<language> for a page file's expression
            VirtualFile hostFile = myHost.getContainingFile().getVirtualFile();
            String name = hostFile == null ? "injected" : hostFile.getNameWithoutExtension().replace('.', '_')
                    + "_INJECTED_" + StringUtil.toUpperCase(StringUtil.notNullize(hostFile.getExtension()));
            PsiFile file = PsiFileFactory.getInstance(myProject).createFileFromText(
                    name + "." + myLanguage.getID(), myLanguage, myText.toString());
            myHosts.put(file, Pair.create(myHost, myRange));
            myResult.add(Pair.create(file, myRange));
        }
    }

    @Override
    public synchronized void dropFileCaches(PsiFile file) {
        myCache.remove(file);
    }

    @Override
    public PsiFile getTopLevelFile(PsiElement element) {
        PsiFile file = element.getContainingFile();
        Pair<PsiLanguageInjectionHost, TextRange> host;
        while (file != null && (host = hostOf(file)) != null) {
            file = host.first.getContainingFile();
        }
        return file;
    }

    private synchronized Pair<PsiLanguageInjectionHost, TextRange> hostOf(PsiFile file) {
        return myHosts.get(file);
    }

    @Override
    public PsiLanguageInjectionHost getInjectionHost(FileViewProvider provider) {
        Pair<PsiLanguageInjectionHost, TextRange> host = hostOf(provider.getPsi(provider.getBaseLanguage()));
        return host == null ? null : host.first;
    }

    @Override
    public PsiLanguageInjectionHost getInjectionHost(PsiElement element) {
        PsiFile file = element.getContainingFile();
        Pair<PsiLanguageInjectionHost, TextRange> host = file == null ? null : hostOf(file);
        return host == null ? null : host.first;
    }

    @Override
    public TextRange injectedToHost(PsiElement injected, TextRange range) {
        Pair<PsiLanguageInjectionHost, TextRange> host = injected.getContainingFile() == null ? null : hostOf(injected.getContainingFile());
        return host == null ? range : range.shiftRight(host.first.getTextRange().getStartOffset() + host.second.getStartOffset());
    }

    @Override
    public int injectedToHost(PsiElement injected, int offset) {
        return injectedToHost(injected, new TextRange(offset, offset)).getStartOffset();
    }

    @Override
    public void registerMultiHostInjector(MultiHostInjector injector) {
        myInjectors.add(injector);
    }

    @Override
    public void registerMultiHostInjector(MultiHostInjector injector, Disposable parent) {
        myInjectors.add(injector);
        Disposer.register(parent, () -> myInjectors.remove(injector));
    }

    @Override
    public String getUnescapedText(PsiElement injected) {
        // The host text as written; the platform undoes the host's escapes here.
        return injected.getText();
    }

    @Override
    public List<TextRange> intersectWithAllEditableFragments(PsiFile file, TextRange range) {
        // The range comes back whole; the platform cuts it down to the editable parts.
        return Collections.singletonList(range);
    }

    @Override
    public boolean isInjectedFragment(PsiFile file) {
        return hostOf(file) != null;
    }

    @Override
    public PsiElement findInjectedElementAt(PsiFile file, int offset) {
        PsiElement host = file.findElementAt(offset);
        for (PsiElement e = host; e != null && e != file; e = e.getParent()) {
            List<Pair<PsiElement, TextRange>> injected = getInjectedPsiFiles(e);
            if (injected != null) {
                int start = e.getTextRange().getStartOffset();
                for (Pair<PsiElement, TextRange> pair : injected) {
                    if (pair.second.shiftRight(start).containsOffset(offset)) {
                        return pair.first.findElementAt(offset - start - pair.second.getStartOffset());
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<DocumentWindow> getCachedInjectedDocumentsInRange(PsiFile file, TextRange range) {
        // Always empty here; the platform returns the injected documents it holds in the range.
        return Collections.emptyList();
    }

    @Override
    public void enumerate(PsiElement host, PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
        enumerateEx(host, host.getContainingFile(), true, visitor);
    }

    @Override
    public void enumerateEx(PsiElement host, PsiFile containingFile, boolean probeUp, PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
        List<Pair<PsiElement, TextRange>> injected = getInjectedPsiFiles(host);
        if (injected != null) {
            for (Pair<PsiElement, TextRange> pair : injected) {
                // probeUp and containingFile are ignored and the visitor gets no places; the
                // platform passes the shreds of each injected file.
                visitor.visit((PsiFile) pair.first, Collections.emptyList());
            }
        }
    }

    @Override
    public List<TextRange> getNonEditableFragments(DocumentWindow window) {
        // Empty here; the platform reports the prefix and suffix parts as not editable.
        return Collections.emptyList();
    }

    @Override
    public boolean mightHaveInjectedFragmentAtOffset(Document document, int offset) {
        return !injectors().isEmpty();
    }

    @Override
    public DocumentWindow freezeWindow(DocumentWindow window) {
        return window;
    }
}
