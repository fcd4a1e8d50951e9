// Stand-in for the host's "New Directory" action: asks for a name and creates the directory in the selected one.
package com.intellij.ide.actions;

import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import javax.swing.JOptionPane;

public class CreateDirectoryOrPackageAction extends AnAction {
    public CreateDirectoryOrPackageAction() {
        super("Directory", "Create new directory", null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        IdeView view = e.getData(LangDataKeys.IDE_VIEW);
        Project project = e.getData(CommonDataKeys.PROJECT);
        if (view == null || project == null) {
            return;
        }
        PsiDirectory directory = view.getOrChooseDirectory();
        if (directory == null) {
            return;
        }
        CreateDirectoryOrPackageHandler handler = new CreateDirectoryOrPackageHandler(project, directory, true, "\\/");
        // Asked once with no live validation: a name canClose refuses ends the action, where the
        // IDE's dialog stays open.
        String name = JOptionPane.showInputDialog(null, "Enter new directory name:", "New Directory",
                JOptionPane.QUESTION_MESSAGE);
        if (name != null && handler.canClose(name) && handler.getCreatedElement() != null) {
            view.selectElement(handler.getCreatedElement());
        }
    }
}
