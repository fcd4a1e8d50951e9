// Stand-in for the host's callback run after a move refactoring.
package com.intellij.refactoring.move;

public interface MoveCallback {
    void refactoringCompleted();
}
