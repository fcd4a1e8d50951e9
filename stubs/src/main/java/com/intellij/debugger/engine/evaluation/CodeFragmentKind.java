// Stand-in for the debugger's kinds of code fragment.
package com.intellij.debugger.engine.evaluation;

public enum CodeFragmentKind {
    EXPRESSION, CODE_BLOCK
}
