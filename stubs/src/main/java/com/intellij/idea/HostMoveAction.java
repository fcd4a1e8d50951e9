// The host's Refactor > Move... (the IDE's move refactoring) on the tree's selection: asks the directory to move to,
// then the first refactoring.moveHandler extension that can move the selection there moves it (else the platform's
// move of files and directories).
package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesHandler;

final class HostMoveAction extends AnAction {
    @Override
    public void update(AnActionEvent e) {
        PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
        e.getPresentation().setEnabled(element instanceof PsiFileSystemItem && ((PsiFileSystemItem) element).getParent() != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        PsiFileSystemItem item = (PsiFileSystemItem) e.getData(CommonDataKeys.PSI_ELEMENT);
        PsiElement[] elements = {item};
        HostCopyDialog dialog = new HostCopyDialog(e.getProject(), "Move " + item.getName(), null, "", (PsiDirectory) item.getParent());
        if (!dialog.showAndGet()) {
            return;
        }
        PsiDirectory target = dialog.getTargetDirectory();
        for (MoveFilesOrDirectoriesHandler handler : Extensions.getRootArea()
                .<MoveFilesOrDirectoriesHandler>getExtensionPoint("com.intellij.refactoring.moveHandler").getExtensions()) {
            if (handler.canMove(elements, target)) {
                handler.doMove(e.getProject(), elements, target, null);
                return;
            }
        }
        new MoveFilesOrDirectoriesHandler().doMove(e.getProject(), elements, target, null);
    }
}
