// Stand-in for the platform's source of document references: one reference per document, keeping its file.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.WeakHashMap;

public class DocumentReferenceManager {
    private static final DocumentReferenceManager INSTANCE = new DocumentReferenceManager();

    private final Map<Document, DocumentReference> myByDocument = new WeakHashMap<>();

    public static DocumentReferenceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Cached per document with the file found at first call; the platform keys references of
     * file-backed documents by their file.
     */
    public synchronized DocumentReference create(Document document) {
        return myByDocument.computeIfAbsent(document, d -> {
            VirtualFile file = FileDocumentManager.getInstance().getFile(d);
            return new Ref(d, file);
        });
    }

    private static final class Ref implements DocumentReference {
        private final Document myDocument;
        private final VirtualFile myFile;

        Ref(Document document, VirtualFile file) {
            myDocument = document;
            myFile = file;
        }

        public VirtualFile getFile() {
            return myFile;
        }

        @Override
        public String toString() {
            return myFile != null ? myFile.getPath() : String.valueOf(myDocument);
        }
    }
}
