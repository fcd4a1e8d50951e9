/*
 * Base for file editors that show a custom view (IView) in place of the plain text of an IntelliJ
 * document. The constructor binds the editor to its file and registers listeners on the document
 * or documents and on the file system. It then builds the view, and if that throws
 * StudioInvalidInputException it removes the listeners and lets the exception reach the caller.
 * Document edits and saves of this file both recompute the "modified" flag and announce it to
 * property change listeners. The settingDocumentText flag lets the editor write its own text
 * without calling refreshUI back on itself. Navigation turns an offset in an injected document
 * into a caret position in an embedded editor that a subclass supplies.
 */
package com.elnovio.configcenter.editor;

import com.google.common.base.Charsets;
import com.elnovio.configcenter.util.MessageDisplay;
import com.elnovio.configcenter.view.IView;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.DocumentsEditor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.NavigatableFileEditor;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.text.TextEditorState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import gw.lang.reflect.module.IModule;
import gw.plugin.ij.editors.IEmbedsGosuEditors;
import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.GosuModuleUtil;
import gw.plugin.ij.util.IDocumentUpdater;
import gw.plugin.ij.util.InjectedElementEditor;
import gw.plugin.ij.util.SafeRunnable;
import gw.xml.IXMLNodeFormat;
import gw.xml.parser2.PLXMLNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;

public abstract class StudioEditor extends UserDataHolderBase implements NavigatableFileEditor, Disposable, DumbAware,
        IEmbedsGosuEditors, IDocumentUpdater, IExplicitSavable {
    protected final Project project;
    protected final VirtualFile vfile;
    private IView view;
    private final String name;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    /**
     * Cached result of the file document manager's modified check, kept so that each change can be
     * announced with its old value.
     */
    private boolean modified;
    protected final MyDocumentListener documentListener = new MyDocumentListener();
    private MyVirtualFileListener virtualFileListener;
    protected Document document;
    /**
     * Set only for DocumentsEditor subclasses, so that removeListeners detaches from the same
     * documents it attached to.
     */
    private Document[] documents;
    private final IModule module;

    public StudioEditor(Project project, VirtualFile file, String name) {
        this.project = project;
        this.vfile = file;
        this.name = name;
        this.module = GosuModuleUtil.findModuleForFile(getVirtualFile(), getProject());

        // Hook that runs before the document is fetched, before the listeners are attached and
        // before any subclass constructor body, so overrides see subclass fields still at their
        // default values.
        init(project, file, name);

        this.modified = isModifiedImpl();
        this.document = FileDocumentManager.getInstance().getDocument(file);

        // A DocumentsEditor gets the listener on each document it reports; any other editor gets
        // it only on the file's own document.
        if (this instanceof DocumentsEditor) {
            documents = ((DocumentsEditor) this).getDocuments();
            for (Document doc : documents) {
                doc.addDocumentListener(documentListener);
            }
        } else {
            document.addDocumentListener(documentListener);
        }
        virtualFileListener = new MyVirtualFileListener();
        vfile.getFileSystem().addVirtualFileListener(virtualFileListener);
        // A one-element array lets the anonymous runnable hand the exception back out, and it is
        // checked once execute returns.
        final StudioInvalidInputException exception[] = new StudioInvalidInputException[1];
        if (view == null) {
            ExecutionUtil.execute(7, new SafeRunnable() {
                @Override
                public void execute() {
                    try {
                        view = createView ();
                    } catch (StudioInvalidInputException e) {
                        exception[0] = e;
                    }
                }
            });
            if (exception[0] != null) {
                removeListeners();
                throw exception[0]; // rethrow the exception to provide feedback
            }
            // Registering the view as a child ties its disposal to this editor's.
            if (view != null) {
                Disposer.register(this, view);
            }
        }
    }

    protected void init(final Project project, final VirtualFile file, final String name) {
    }

    @NotNull
    public JComponent getComponent() {
        // Builds the view lazily if the constructor left it null.
        if (view == null) {
            view = createView();
            Disposer.register(this, view);
        }
        return view.getComponent();
    }

    protected abstract IView createView();

    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public FileEditorState getState(@NotNull FileEditorStateLevel level) {
        // Returns a fresh, empty state each time; together with the no-op setState, no editor
        // position is saved or restored.
        TextEditorState state = new TextEditorState();
        return state;
    }

    public void setState(@NotNull FileEditorState state) {
    }

    public boolean isModified() {
        // Reports unsaved work either when the file's document differs from disk or when the view
        // has its own pending changes.
        return modified || view.isDirty();
    }

    public boolean isValid() {
        return vfile.isValid();
    }

    public void selectNotify() {
        view.activateUI(true);
    }

    public void deselectNotify() {
        // Deactivation is skipped once the project is closed.
        if (getProject().isOpen()) {
            view.activateUI(false);
        }
    }

    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(name, oldValue, newValue);
    }

    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    public StructureViewBuilder getStructureViewBuilder() {
        return null;
    }

    public void dispose() {
        removeListeners();
    }

    /**
     * Also run when the constructor fails after registering the listeners, where the overridable
     * dispose is not called on the half-built editor.
     */
    private void removeListeners() {
        if (this instanceof DocumentsEditor) {
            if (documents != null) {
                for (Document doc : documents) {
                    doc.removeDocumentListener(documentListener);
                }
            }
        } else {
            document.removeDocumentListener(documentListener);
        }
        vfile.getFileSystem().removeVirtualFileListener(virtualFileListener);
    }

    public IView getView() {
        return view;
    }

    public Project getProject() {
        return project;
    }

    public VirtualFile getVirtualFile() {
        return vfile;
    }

    public Document getDocument() {
        return document;
    }

    public IModule getModule() {
        return module;
    }

    public boolean canNavigateTo(@NotNull Navigatable navigatable) {
        return true;
    }

    public void navigateTo(@NotNull Navigatable navigatable) {
        // The cast means any Navigatable other than an OpenFileDescriptor fails with
        // ClassCastException.
        OpenFileDescriptor descriptor = (OpenFileDescriptor) navigatable;
        // The base getGosuEditorAt returns null, so navigation does nothing unless a subclass
        // supplies an editor.
        Editor editor = getGosuEditorAt(descriptor);
        if (editor != null) {
            bringToFront(editor);
            PsiDocumentManager manager = PsiDocumentManager.getInstance(editor.getProject());
            PsiFile psiFile = manager.getPsiFile(editor.getDocument());
            PsiFile originalPsiFile = InjectedElementEditor.getOriginalFile(psiFile);
            Document originalDocument = manager.getDocument(originalPsiFile);
            int offset = 0;
            // The host offset is translated only when the original document is an injected
            // DocumentWindow, and then corrected for "&quot;" escapes; otherwise the caret goes to
            // offset 0.
            if (originalDocument instanceof DocumentWindow) {
                DocumentWindow documentWindow = (DocumentWindow) originalDocument;
                offset = documentWindow.hostToInjected(descriptor.getOffset());
                offset = adjustOffset(originalDocument.getText(), offset);
            }
            navigateIn(editor, offset);
        }
    }

    /**
     * Each "&quot;" that starts before the offset collapses from 6 characters to 1, shifting the
     * offset left by 5. Example: in "a&quot;b", offset 7 (the b) has one occurrence at 1, giving 7
     * - 5 = 2. The result never drops below 0.
     */
    private int adjustOffset(String quotedStr, int offset) {
        String quot = "&quot;";
        int len = quot.length() - 1;
        int i = quotedStr.indexOf(quot);
        int num = 0;
        while (i != -1 && i < offset) {
            num++; // num of occurrences
            // The search resumes one character past each match, so every occurrence starting
            // before the offset is counted.
            i = quotedStr.indexOf(quot, i + 1);
        }
        int res = offset - (num * len);
        return res < 0 ? 0 : res;
    }

    protected void bringToFront(Editor gosuEditor) {
    }

    public void navigateIn(@NotNull final Editor editor, final int offset) {
        final CaretModel caretModel = editor.getCaretModel();
        boolean caretMoved = false;
        // caretMoved starts false, so the move depends only on a non-negative offset, and the
        // offset is clamped to the text length: offset 120 in a 100-character document lands at
        // 100.
        if (!caretMoved && offset >= 0) {
            caretModel.moveToOffset(Math.min(offset, editor.getDocument().getTextLength()));
            caretMoved = true;
        }
        if (caretMoved) {
            editor.getSelectionModel().removeSelection();
            scrollToCaret(editor);
            unfoldCurrentLine(editor);
        }

        // A one-shot javax.swing.Timer requests focus 50 ms later on the event dispatch thread.
        Timer t = new Timer(50, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editor.getContentComponent().grabFocus();
            }
        });
        t.setRepeats(false);
        t.start();
    }

    private void unfoldCurrentLine(@NotNull Editor editor) {
        final FoldRegion[] allRegions = editor.getFoldingModel().getAllFoldRegions();
        final int offset = editor.getCaretModel().getOffset();
        int line = editor.getDocument().getLineNumber(offset);
        int start = editor.getDocument().getLineStartOffset(line);
        int end = editor.getDocument().getLineEndOffset(line);
        final TextRange range = new TextRange(start, end);
        // Expands, in a single batch, every collapsed region that overlaps the caret's line, so
        // the target line is visible.
        editor.getFoldingModel().runBatchFoldingOperation(new Runnable() {
            @Override
            public void run() {
                for (FoldRegion region : allRegions) {
                    if (!region.isExpanded() && range.intersects(TextRange.create(region))) {
                        region.setExpanded(true);
                    }
                }
            }
        });
    }

    private static void scrollToCaret(@NotNull Editor e) {
        final ScrollingModel scrollingModel = e.getScrollingModel();
        scrollingModel.scrollToCaret(ScrollType.CENTER);
    }

    public Editor getGosuEditorAt(OpenFileDescriptor descriptor) {
        return null;
    }

    private void updateModifiedProperty() {
        final Boolean oldModified = modified;
        modified = isModifiedImpl();
        // PropertyChangeSupport drops the event when the old and new values are equal, so
        // listeners hear only real transitions.
        firePropertyChange("modified", oldModified, modified);
    }

    private boolean isModifiedImpl() {
        return FileDocumentManager.getInstance().isFileModified(vfile);
    }

    private final class MyDocumentListener extends DocumentAdapter {
        private final Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                updateModifiedProperty();
            }
        };

        @Override
        public void documentChanged(DocumentEvent e) {
            // Edits made through setDocumentText or updateDocument skip refreshUI, but the
            // modified flag is still recomputed later on the event thread.
            if (!settingDocumentText) {
                refreshUI(e);
            }
            ApplicationManager.getApplication().invokeLater(updateRunnable);
        }
    }

    protected void refreshUI(DocumentEvent event) {
    }

    private final class MyVirtualFileListener extends VirtualFileAdapter {
        public void contentsChanged(VirtualFileEvent event) {
            // Only save events count, and because the listener watches the whole file system, the
            // file check filters out saves of other files.
            if (event.isFromSave()) {
                assertThread();
                if (vfile.equals(event.getFile())) {
                    updateModifiedProperty();
                }
            }
        }
    }

    private static void assertThread() {
        ApplicationManager.getApplication().assertIsDispatchThread();
    }

    private boolean settingDocumentText = false;

    public boolean isSettingDocumentText() {
        return settingDocumentText;
    }

    /**
     * The finally block resets the flag even when setText throws, so later external edits still
     * refresh the UI.
     */
    protected void setDocumentText(CharSequence text) {
        settingDocumentText = true;
        try {
            document.setText(text);
        }
        finally {
            settingDocumentText = false;
        }
    }

    protected void setDocumentText(Document document, CharSequence text) {
        settingDocumentText = true;
        try {
            document.setText(text);
        }
        finally {
            settingDocumentText = false;
        }
    }

    public void setDocumentText(final PLXMLNode node) {
        // Read-only files are left unchanged without any message.
        if (!vfile.isWritable()) {
            return;
        }
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Serializes the node in the DIFF_FRIENDLY format and decodes it as UTF-8
                    // before it replaces the whole document inside a write action; an IOException
                    // is shown to the user instead.
                    node.writeTo(bytes, IXMLNodeFormat.DIFF_FRIENDLY);
                    setDocumentText(bytes.toString(Charsets.UTF_8.name()));
                } catch (IOException e) {
                    MessageDisplay.displayError(e);
                }
            }
        });
    }

    /**
     * Runs arbitrary document changes with refreshUI suppressed, the same way setDocumentText
     * does.
     */
    public void updateDocument(Runnable runnable) {
        settingDocumentText = true;
        try {
            runnable.run();
        }
        finally {
            settingDocumentText = false;
        }
    }

    public void explicitSave() {
    }
}
