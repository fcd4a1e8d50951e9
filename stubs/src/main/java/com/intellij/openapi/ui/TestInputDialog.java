// Stand-in for the platform's test hook for input boxes: answers in place of the user (tests set it with Messages.setTestInputDialog).
package com.intellij.openapi.ui;

public interface TestInputDialog {
    TestInputDialog DEFAULT = null;

    /** The text the user would have entered, or null for cancel. */
    String show(String message);

    default String show(String message, InputValidator validator) {
        String answer = show(message);
        return answer == null || validator == null || (validator.checkInput(answer) && validator.canClose(answer)) ? answer : null;
    }
}
