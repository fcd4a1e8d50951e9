// Stand-in for the host's Cut action: runs the cut provider of the focused component.
package com.intellij.ide.actions;

import com.intellij.ide.CutProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

public class CutAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        CutProvider provider = e.getData(PlatformDataKeys.CUT_PROVIDER);
        if (provider != null && provider.isCutEnabled(e.getDataContext())) {
            provider.performCut(e.getDataContext());
        }
    }

    @Override
    public void update(AnActionEvent e) {
        CutProvider provider = e.getData(PlatformDataKeys.CUT_PROVIDER);
        // Unlike the IDE, isCutVisible never hides the action in editor popups here.
        e.getPresentation().setEnabled(provider != null && provider.isCutEnabled(e.getDataContext()));
    }
}
