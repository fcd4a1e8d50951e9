// Stand-in for the platform's marker for components that accept typed text.
package com.intellij.openapi.ui;

import com.intellij.openapi.util.ActionCallback;

public interface TypingTarget {
    ActionCallback type(String text);
}
