// Stand-in for the platform's extra data source consulted for an editor's data context.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

public interface EditorDataProvider {
    Object getData(String dataId, Editor e, Caret caret);
}
