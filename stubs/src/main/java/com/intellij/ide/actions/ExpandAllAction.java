// Stand-in for the host's Expand All action: expands the tree of the focused view through its TreeExpander.
package com.intellij.ide.actions;

import com.intellij.ide.TreeExpander;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

/**
 * Enabled, and expands, only when getExpander, which subclasses may override, yields an expander
 * whose canExpand is true.
 */
public class ExpandAllAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        TreeExpander expander = getExpander(e.getDataContext());
        if (expander != null && expander.canExpand()) {
            expander.expandAll();
        }
    }

    @Override
    public void update(AnActionEvent e) {
        TreeExpander expander = getExpander(e.getDataContext());
        e.getPresentation().setEnabled(expander != null && expander.canExpand());
    }

    protected TreeExpander getExpander(DataContext dataContext) {
        return PlatformDataKeys.TREE_EXPANDER.getData(dataContext);
    }
}
