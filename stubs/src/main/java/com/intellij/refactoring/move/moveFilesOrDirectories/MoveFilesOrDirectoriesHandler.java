// Stand-in for the host's move handler for files and directories: moves them into the target directory.
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.refactoring.move.MoveCallback;
import java.io.IOException;

public class MoveFilesOrDirectoriesHandler {
    public boolean canMove(PsiElement[] elements, PsiElement targetContainer) {
        for (PsiElement element : elements) {
            if (!(element instanceof PsiFileSystemItem) || ((PsiFileSystemItem) element).getVirtualFile() == null) {
                return false;
            }
        }
        return targetContainer == null || targetContainer instanceof PsiDirectory;
    }

    public void doMove(PsiElement[] elements, PsiElement targetContainer) {
        if (elements.length > 0) {
            doMove(elements[0].getProject(), elements, targetContainer, null);
        }
    }

    /**
     * Moves the virtual files directly, with no dialog and no reference updates, unlike the
     * platform's handler, which opens a move dialog and updates references through its move
     * processor.
     */
    public void doMove(Project project, PsiElement[] elements, PsiElement targetContainer, MoveCallback callback) {
        if (!(targetContainer instanceof PsiDirectory) || !canMove(elements, targetContainer)) {
            return;
        }
        VirtualFile target = ((PsiDirectory) targetContainer).getVirtualFile();
        WriteCommandAction.runWriteCommandAction(project, () -> {
            for (PsiElement element : elements) {
                VirtualFile file = ((PsiFileSystemItem) element).getVirtualFile();
                try {
                    if (!target.equals(file.getParent())) {
                        file.move(this, target);
                    }
                } catch (IOException e) {
                    throw new RuntimeException("Cannot move " + file.getPath() + ": " + e.getMessage(), e);
                }
            }
        });
        if (callback != null) {
            callback.refactoringCompleted();
        }
    }
}
