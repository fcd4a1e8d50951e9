// Stand-in for the platform's diff side holding a fixed text.
package com.intellij.openapi.diff;

public class SimpleContent extends DiffContent {
    private final String myText;

    public SimpleContent(String text) {
        myText = text == null ? "" : text;
    }

    @Override
    public String getText() {
        return myText;
    }
}
