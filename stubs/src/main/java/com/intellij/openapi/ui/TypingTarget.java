// Stand-in for the platform's marker for components that accept typed text.
package com.intellij.openapi.ui;

public interface TypingTarget {
}
