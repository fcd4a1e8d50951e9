// Stand-in for the platform's listener to an editor gaining and losing focus.
package com.intellij.openapi.editor.ex;

public interface FocusChangeListener {
}
