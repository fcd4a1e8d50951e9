// Stand-in for the host's base of "New ..." actions: asks for a name and creates elements in the chosen directory.
package com.intellij.ide.actions;

import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * actionPerformed needs both an IdeView and a project, asks the view for a directory, then selects
 * each element that invokeDialog returns. The action is shown and enabled only when the view has
 * at least one directory.
 */
public abstract class CreateElementActionBase extends AnAction {
    protected CreateElementActionBase(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    protected abstract PsiElement[] invokeDialog(Project project, PsiDirectory directory);

    protected abstract PsiElement[] create(String newName, PsiDirectory directory) throws Exception;

    protected String getErrorTitle() {
        return "Cannot Create";
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        IdeView view = e.getData(LangDataKeys.IDE_VIEW);
        Project project = e.getData(CommonDataKeys.PROJECT);
        if (view == null || project == null) {
            return;
        }
        PsiDirectory dir = view.getOrChooseDirectory();
        if (dir == null) {
            return;
        }
        for (PsiElement element : invokeDialog(project, dir)) {
            view.selectElement(element);
        }
    }

    @Override
    public void update(AnActionEvent e) {
        boolean enabled = isAvailable(e.getDataContext());
        e.getPresentation().setEnabled(enabled);
        e.getPresentation().setVisible(enabled);
    }

    protected boolean isAvailable(DataContext dataContext) {
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        return project != null && view != null && view.getDirectories().length > 0;
    }

    protected class MyInputValidator implements InputValidator {
        private final Project myProject;
        private final PsiDirectory myDirectory;
        private PsiElement[] myCreatedElements = PsiElement.EMPTY_ARRAY;

        public MyInputValidator(Project project, PsiDirectory directory) {
            myProject = project;
            myDirectory = directory;
        }

        @Override
        public boolean checkInput(String inputString) {
            return inputString != null && !inputString.trim().isEmpty();
        }

        @Override
        public boolean canClose(String inputString) {
            myCreatedElements = tryCreate(inputString);
            return myCreatedElements.length > 0;
        }

        /**
         * Runs create inside a write command. An exception is shown in a message dialog and gives
         * an empty array, so canClose keeps the dialog open. A null result also counts as empty.
         */
        public PsiElement[] tryCreate(String inputString) {
            if (inputString == null || inputString.isEmpty()) {
                return PsiElement.EMPTY_ARRAY;
            }
            PsiElement[][] result = {PsiElement.EMPTY_ARRAY};
            Exception[] failure = {null};
            WriteCommandAction.runWriteCommandAction(myProject, () -> {
                try {
                    result[0] = create(inputString, myDirectory);
                } catch (Exception ex) {
                    failure[0] = ex;
                }
            });
            if (failure[0] != null) {
                JOptionPane.showMessageDialog(null, String.valueOf(failure[0].getMessage()), getErrorTitle(),
                        JOptionPane.ERROR_MESSAGE);
                return PsiElement.EMPTY_ARRAY;
            }
            myCreatedElements = result[0] == null ? PsiElement.EMPTY_ARRAY : result[0];
            return myCreatedElements;
        }

        public PsiElement[] getCreatedElements() {
            return myCreatedElements;
        }
    }
}
