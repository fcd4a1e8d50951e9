// Stand-in for the platform's separator between actions in a group.
package com.intellij.openapi.actionSystem;

public class Separator extends AnAction {
    private static final Separator INSTANCE = new Separator();

    public static Separator getInstance() {
        return INSTANCE;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        throw new UnsupportedOperationException("a separator can't be performed");
    }
}
