// Stand-in for the host's copy handler for class files: asks the copy's class name (one file) and target directory,
// copies the files there (the added-file processors run on each copy) and gives the copied class the new name, its
// own uses of the class name going to the copy.
package com.intellij.refactoring.copy;

import com.intellij.idea.HostCopyDialog;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

public class CopyClassesHandler {
    public boolean canCopy(PsiElement[] elements, boolean fromUpdate) {
        if (elements.length == 0) {
            return false;
        }
        for (PsiElement element : elements) {
            if (!(element instanceof PsiClassOwner) && !(element instanceof PsiClass)) {
                return false;
            }
        }
        return true;
    }

    public void doCopy(PsiElement[] elements, PsiDirectory defaultTargetDirectory) {
        if (elements.length == 0) {
            return;
        }
        Project project = elements[0].getProject();
        PsiFile first = file(elements[0]);
        String extension = "." + first.getVirtualFile().getExtension();
        HostCopyDialog dialog = new HostCopyDialog(project, "Copy Class",
                elements.length == 1 ? first.getVirtualFile().getNameWithoutExtension() : null, extension, defaultTargetDirectory);
        if (!dialog.showAndGet()) {
            return;
        }
        PsiDirectory target = dialog.getTargetDirectory();
        WriteCommandAction.runWriteCommandAction(project, () -> {
            for (PsiElement element : elements) {
                PsiFile file = file(element);
                String oldName = file.getVirtualFile().getNameWithoutExtension();
                String newName = dialog.getNewName() != null ? dialog.getNewName() : oldName;
                if (target.findFile(newName + "." + file.getVirtualFile().getExtension()) != null) {
                    continue;
                }
                PsiFile copy = target.copyFileFrom(newName + "." + file.getVirtualFile().getExtension(), file);
                for (PsiClass copied : copy instanceof PsiClassOwner ? ((PsiClassOwner) copy).getClasses() : PsiClass.EMPTY_ARRAY) {
                    if (!newName.equals(oldName) && oldName.equals(copied.getName())) {
                        copied.setName(newName);
                        for (PsiElement inCopy : PsiTreeUtil.findChildrenOfType(copy, PsiElement.class)) {
                            for (PsiReference ref : inCopy.getReferences()) {
                                PsiElement to = ref.resolve();
                                if (oldName.equals(ref.getCanonicalText()) && (to == null || to instanceof PsiClass && file.equals(to.getContainingFile()))) {
                                    ref.handleElementRename(newName);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private static PsiFile file(PsiElement element) {
        return element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
    }
}
