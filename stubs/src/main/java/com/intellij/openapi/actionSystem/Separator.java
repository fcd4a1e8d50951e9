// Stand-in for the platform's separator between actions in a group.
package com.intellij.openapi.actionSystem;

public class Separator extends AnAction {
    private static final Separator INSTANCE = new Separator();
    private final String myText;

    public Separator() {
        this(null);
    }

    public Separator(String text) {
        myText = text;
    }

    public static Separator getInstance() {
        return INSTANCE;
    }

    public String getText() {
        return myText;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        throw new UnsupportedOperationException("a separator can't be performed");
    }
}
