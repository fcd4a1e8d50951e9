// Stand-in for the platform's test hook for message boxes: answers in place of the user (tests set it with Messages.setTestDialog).
package com.intellij.openapi.ui;

public interface TestDialog {
    TestDialog DEFAULT = null;

    /** The button index the user would have pressed. */
    int show(String message);
}
