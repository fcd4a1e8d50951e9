// Stand-in for the platform's extra data source consulted for an editor's data context.
package com.intellij.openapi.fileEditor;

public interface EditorDataProvider {
}
