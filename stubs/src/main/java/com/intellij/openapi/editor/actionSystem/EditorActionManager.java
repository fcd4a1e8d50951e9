// Stand-in for the platform's editor action manager: holds the per-document handler of edits to read-only fragments.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Key;

public class EditorActionManager {
    private static final EditorActionManager INSTANCE = new EditorActionManager();
    private static final Key<ReadonlyFragmentModificationHandler> HANDLER_KEY = Key.create("ReadonlyFragmentModificationHandler");

    private ReadonlyFragmentModificationHandler myDefaultHandler;

    public static EditorActionManager getInstance() {
        return INSTANCE;
    }

    public ReadonlyFragmentModificationHandler getReadonlyFragmentModificationHandler(Document document) {
        ReadonlyFragmentModificationHandler handler = document.getUserData(HANDLER_KEY);
        // With no handler on the document this returns null, because nothing here ever sets a
        // default; the platform falls back to its own default handler.
        return handler != null ? handler : myDefaultHandler;
    }

    public void setReadonlyFragmentModificationHandler(Document document, ReadonlyFragmentModificationHandler handler) {
        document.putUserData(HANDLER_KEY, handler);
    }
}
