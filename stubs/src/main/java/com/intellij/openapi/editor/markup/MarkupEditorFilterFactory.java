// Stand-in for the platform's factory of markup editor filters (e.g. "only in diff editors").
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.EditorKind;

public class MarkupEditorFilterFactory {
    private static final MarkupEditorFilter IS_DIFF = editor -> editor != null && editor.getEditorKind() == EditorKind.DIFF;

    public static MarkupEditorFilter createIsDiffFilter() {
        return IS_DIFF;
    }
}
