// Stand-in for the host's "Quick Documentation" action; the host here has no such popup, so it only names the action.
package com.intellij.codeInsight.documentation.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class ShowQuickDocInfoAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
    }

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(false);
    }
}
