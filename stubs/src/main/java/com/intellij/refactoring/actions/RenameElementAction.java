// Stand-in for the host's "Rename" action; the host here has no such popup, so it only names the action.
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class RenameElementAction extends AnAction {
    public RenameElementAction() {
        super("Rename");
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
    }

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(false);
    }
}
