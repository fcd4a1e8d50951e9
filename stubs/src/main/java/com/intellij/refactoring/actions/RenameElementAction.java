// Stand-in for the host's Refactor > Rename... action: asks the new name of the selected file or element (or the one
// at the editor's caret) and renames it through the platform's rename processor; a refused name is reported.
package com.intellij.refactoring.actions;

import com.intellij.idea.HostTargets;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.rename.RenameProcessor;
import com.intellij.util.IncorrectOperationException;

public class RenameElementAction extends AnAction {
    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null && HostTargets.element(e) instanceof PsiNamedElement);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        PsiElement element = HostTargets.element(e);
        String name = ((PsiNamedElement) element).getName();
        String newName = Messages.showInputDialog(project, "Rename " + name + " to:", "Rename", null, name, null);
        if (newName == null || newName.equals(name)) {
            return;
        }
        RenameProcessor processor = new RenameProcessor(project, element, newName, false, false);
        processor.setPreviewUsages(false);
        try {
            processor.run();
        } catch (IncorrectOperationException refused) {
            Messages.showErrorDialog(project, "Cannot rename " + name + ": " + refused.getMessage(), "Rename");
        }
    }
}
