// Stand-in for the debugger's evaluation failure.
package com.intellij.debugger.engine.evaluation;

public class EvaluateException extends Exception {
    public EvaluateException(String message) {
        super(message);
    }

    public EvaluateException(String message, Throwable cause) {
        super(message, cause);
    }
}
