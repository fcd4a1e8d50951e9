// Stand-in for the debugger's expression text with its kind.
package com.intellij.debugger.engine.evaluation;

public class TextWithImportsImpl {
    private final CodeFragmentKind myKind;
    private final String myText;

    public TextWithImportsImpl(CodeFragmentKind kind, String text) {
        myKind = kind;
        myText = text;
    }

    public CodeFragmentKind getKind() {
        return myKind;
    }

    public String getText() {
        return myText;
    }

    @Override
    public String toString() {
        return myText;
    }
}
