// Stand-in for the host's Copy action: runs the copy provider of the focused component.
package com.intellij.ide.actions;

import com.intellij.ide.CopyProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

public class CopyAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        CopyProvider provider = e.getData(PlatformDataKeys.COPY_PROVIDER);
        if (provider != null && provider.isCopyEnabled(e.getDataContext())) {
            provider.performCopy(e.getDataContext());
        }
    }

    @Override
    public void update(AnActionEvent e) {
        CopyProvider provider = e.getData(PlatformDataKeys.COPY_PROVIDER);
        // Unlike the IDE, isCopyVisible never hides the action in editor popups here.
        e.getPresentation().setEnabled(provider != null && provider.isCopyEnabled(e.getDataContext()));
    }
}
