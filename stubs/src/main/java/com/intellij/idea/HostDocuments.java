// The host's file document manager: one document per file (as the core environment keeps them), and saving
// writes a document's text back to its file; a document without unsaved changes follows its file's changes on disk,
// and a file changed on disk with no document drops its stale PSI.
package com.intellij.idea;

import com.intellij.mock.MockFileDocumentManagerImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.vfs.SavingRequestor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiManagerEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class HostDocuments extends MockFileDocumentManagerImpl implements SavingRequestor {
    // each document given out, with its text as last loaded or saved
    private final Map<Document, String> documents = Collections.synchronizedMap(new WeakHashMap<>());

    HostDocuments() {
        super(text -> new DocumentImpl(text), null);
        VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileListener() {
            public void contentsChanged(VirtualFileEvent event) {
                Document document = getCachedDocument(event.getFile());
                if (document == null && Main.project != null && !Main.project.isDisposed()) {
                    ((PsiManagerEx) PsiManager.getInstance(Main.project)).getFileManager().setViewProvider(event.getFile(), null);
                }
                if (document == null || event.isFromSave()) {
                    return;
                }
                String text = LoadTextUtil.loadText(event.getFile()).toString();
                if (document.getText().equals(documents.get(document))) { // not edited since: follows the file
                    ApplicationManager.getApplication().runWriteAction(() -> document.setText(text));
                }
                if (document.getText().equals(text)) {
                    documents.put(document, text);
                }
            }
        });
    }

    @Override
    public Document getDocument(VirtualFile file) {
        if (getCachedDocument(file) == null) {
            file.refresh(false, false); // a file written behind the VFS (a new file's template) is seen changed first
        }
        Document document = super.getDocument(file);
        if (document != null && documents.putIfAbsent(document, document.getText()) == null && Main.project != null) {
            HostPsiDocuments.follow(Main.project, document); // the PSI follows the document's edits
            UndoManager.getInstance(Main.project).follow(document); // and the undo manager records them
        }
        return document;
    }

    @Override
    public Document getCachedDocument(VirtualFile file) {
        synchronized (documents) {
            for (Document document : documents.keySet()) {
                if (file.equals(getFile(document))) {
                    return document;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isDocumentUnsaved(Document document) {
        VirtualFile file = getFile(document);
        if (file == null || !file.isValid() || file.isDirectory()) {
            return false;
        }
        return !document.getText().equals(documents.get(document)); // edited since loaded or saved, as the platform's
    }

    @Override
    public boolean isFileModified(VirtualFile file) {
        Document document = getCachedDocument(file);
        return document != null && isDocumentUnsaved(document);
    }

    @Override
    public Document[] getUnsavedDocuments() {
        List<Document> unsaved = new ArrayList<>();
        for (Document document : new ArrayList<>(documents.keySet())) {
            if (isDocumentUnsaved(document)) {
                unsaved.add(document);
            }
        }
        return unsaved.toArray(new Document[0]);
    }

    @Override
    public void saveAllDocuments() {
        for (Document document : getUnsavedDocuments()) {
            saveDocument(document);
        }
    }

    @Override
    public void saveDocument(Document document) {
        VirtualFile file = getFile(document);
        if (file == null || !isDocumentUnsaved(document)) {
            return;
        }
        ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                file.setBinaryContent(document.getText().getBytes(file.getCharset()), -1, -1, this);
                documents.put(document, document.getText());
            } catch (IOException e) {
                throw new RuntimeException("Cannot save " + file.getPath(), e);
            }
        });
    }

    @Override
    public void saveDocumentAsIs(Document document) {
        saveDocument(document);
    }
}
