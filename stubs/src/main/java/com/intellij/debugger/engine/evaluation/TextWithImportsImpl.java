// Stand-in for the debugger's expression text.
package com.intellij.debugger.engine.evaluation;

public class TextWithImportsImpl {
    private final String myText;

    /**
     * The kind is dropped here; the platform's class keeps it.
     */
    public TextWithImportsImpl(CodeFragmentKind kind, String text) {
        myText = text;
    }

    @Override
    public String toString() {
        return myText;
    }
}
