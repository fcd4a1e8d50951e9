// Stand-in for the host's Delete action: runs the delete provider of the focused component.
package com.intellij.ide.actions;

import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

/**
 * Enabled, and deletes, only when the delete provider's canDeleteElement is true.
 */
public class DeleteAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        DeleteProvider provider = e.getData(PlatformDataKeys.DELETE_ELEMENT_PROVIDER);
        if (provider != null && provider.canDeleteElement(e.getDataContext())) {
            provider.deleteElement(e.getDataContext());
        }
    }

    @Override
    public void update(AnActionEvent e) {
        DeleteProvider provider = e.getData(PlatformDataKeys.DELETE_ELEMENT_PROVIDER);
        e.getPresentation().setEnabled(provider != null && provider.canDeleteElement(e.getDataContext()));
    }
}
