// Stand-in for the host's Paste action: runs the paste provider of the focused component.
package com.intellij.ide.actions;

import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

/**
 * Enabled, and pastes, only when the paste provider's isPasteEnabled is true.
 */
public class PasteAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        PasteProvider provider = e.getData(PlatformDataKeys.PASTE_PROVIDER);
        if (provider != null && provider.isPasteEnabled(e.getDataContext())) {
            provider.performPaste(e.getDataContext());
        }
    }

    @Override
    public void update(AnActionEvent e) {
        PasteProvider provider = e.getData(PlatformDataKeys.PASTE_PROVIDER);
        e.getPresentation().setEnabled(provider != null && provider.isPasteEnabled(e.getDataContext()));
    }
}
