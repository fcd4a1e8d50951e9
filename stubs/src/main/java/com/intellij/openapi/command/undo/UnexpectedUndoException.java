// Stand-in for the platform's failure of an undo or redo step.
package com.intellij.openapi.command.undo;

public class UnexpectedUndoException extends Exception {
    public UnexpectedUndoException(String message) {
        super(message);
    }
}
