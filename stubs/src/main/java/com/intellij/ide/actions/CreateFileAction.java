// Stand-in for the host's "New File" action: asks for a file name and creates the file in the chosen directory.
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class CreateFileAction extends CreateElementActionBase {
    public CreateFileAction() {
        super("File", "Create new file", null);
    }

    public CreateFileAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    protected String getDefaultExtension() {
        return null;
    }

    protected String getFileName(String newName) {
        String ext = getDefaultExtension();
        if (ext == null || ext.isEmpty() || newName.endsWith("." + ext)) {
            return newName;
        }
        return newName + "." + ext;
    }

    @Override
    protected PsiElement[] invokeDialog(Project project, PsiDirectory directory) {
        MyValidator validator = new MyValidator(project, directory);
        while (true) {
            String name = JOptionPane.showInputDialog(null, "Enter a new file name:", getTemplatePresentation().getText(),
                    JOptionPane.QUESTION_MESSAGE);
            if (name == null) {
                return PsiElement.EMPTY_ARRAY;
            }
            if (validator.checkInput(name) && validator.canClose(name)) {
                return validator.getCreatedElements();
            }
        }
    }

    @Override
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        // The whole name goes to createFile, so a name holding slashes is not split into
        // subdirectories as the IDE's New File does.
        return new PsiElement[]{directory.createFile(getFileName(newName))};
    }

    protected class MyValidator extends MyInputValidator {
        private final PsiDirectory myDirectory;

        public MyValidator(Project project, PsiDirectory directory) {
            super(project, directory);
            myDirectory = directory;
        }

        @Override
        public boolean checkInput(String inputString) {
            return super.checkInput(inputString) && myDirectory.findFile(getFileName(inputString.trim())) == null;
        }
    }
}
