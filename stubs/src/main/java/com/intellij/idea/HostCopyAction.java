// The host's Refactor > Copy... (the IDE's copy refactoring) on the tree's selection: the first
// refactoring.copyHandler extension that can copy it does the copy; else the platform's copy of files and
// directories asks the new name and directory and copies there (the added-file processors run on each copy).
package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.refactoring.copy.CopyClassesHandler;

final class HostCopyAction extends AnAction {
    @Override
    public void update(AnActionEvent e) {
        PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
        e.getPresentation().setEnabled(element instanceof PsiFileSystemItem && ((PsiFileSystemItem) element).getParent() != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        PsiFileSystemItem item = (PsiFileSystemItem) e.getData(CommonDataKeys.PSI_ELEMENT);
        PsiElement[] elements = {item};
        PsiDirectory directory = (PsiDirectory) item.getParent();
        for (CopyClassesHandler handler : Extensions.getRootArea()
                .<CopyClassesHandler>getExtensionPoint("com.intellij.refactoring.copyHandler").getExtensions()) {
            if (handler.canCopy(elements, false)) { // in one "Copy" command, whose document changes go together
                CommandProcessor.getInstance().executeCommand(e.getProject(), () -> handler.doCopy(elements, directory), "Copy", null);
                return;
            }
        }
        HostCopyDialog dialog = new HostCopyDialog(e.getProject(), "Copy", item.getName(), "", directory);
        if (dialog.showAndGet()) {
            WriteCommandAction.runWriteCommandAction(e.getProject(), () -> copy(item, dialog.getNewName(), dialog.getTargetDirectory()));
        }
    }

    private static void copy(PsiFileSystemItem item, String name, PsiDirectory target) {
        if (item instanceof PsiFile) {
            target.copyFileFrom(name, (PsiFile) item);
        } else {
            PsiDirectory copy = target.createSubdirectory(name);
            for (PsiElement child : item.getChildren()) {
                if (child instanceof PsiFileSystemItem) {
                    copy(((PsiFileSystemItem) child), ((PsiFileSystemItem) child).getName(), copy);
                }
            }
        }
    }
}
