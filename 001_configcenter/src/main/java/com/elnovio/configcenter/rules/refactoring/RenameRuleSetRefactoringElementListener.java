/*
 * Keeps a rule set's companion "_dir" folder in step when the rule set file is renamed. The
 * constructor records the old class name before the rename. Afterwards, elementRenamedOrMoved
 * reads the new name and renames the sibling folder from Old_dir to New_dir. It then rewrites the
 * package of every rule file beneath that folder, and finally saves and commits all documents.
 */
package com.elnovio.configcenter.rules.refactoring;

import com.elnovio.configcenter.refactoring.RefactoringUtil;
import com.elnovio.configcenter.rules.RuleEditorUtil;
import com.elnovio.configcenter.rules.RuleUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementAdapter;

import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuClassDefinition;

import org.jetbrains.annotations.NotNull;

public class RenameRuleSetRefactoringElementListener extends RefactoringElementAdapter {
    /**
     * Captured at construction, before the rename, because after the rename the element carries
     * only the new name.
     */
    private final String oldPsiClassName;
    private String newPsiClassName;

    public RenameRuleSetRefactoringElementListener(PsiElement element) {
        oldPsiClassName = RefactoringUtil.getPsiClassName((PsiFile) element);
    }

    @Override
    protected void elementRenamedOrMoved(@NotNull PsiElement newElement) {
        if (newElement instanceof IGosuClassDefinition) {
            newElement = newElement.getParent();
        }
        newPsiClassName = RefactoringUtil.getPsiClassName((PsiFile) newElement);

        // The folder is looked up by its old name under the file's current directory. If no
        // Old_dir sits beside the file there, no folder is renamed and no packages are updated.
        PsiDirectory dir = ((PsiFile) newElement).getContainingDirectory().findSubdirectory(oldPsiClassName + "_dir");
        if (dir != null) {
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                @Override
                public void run() {
                    dir.setName(newPsiClassName + "_dir");
                }
            });

            RuleEditorUtil.acceptEdit(dir, true);
            updatePackageNames(dir);
        }
        FileDocumentManager.getInstance().saveAllDocuments();
        PsiDocumentManager.getInstance(newElement.getProject()).commitAllDocuments();
    }

    private void updatePackageNames(PsiDirectory dir) {
        for (PsiFile file : dir.getFiles()) {
            if (RuleUtil.isRuleFile(file)) {
                RuleRefactoringUtil.updateRulePackageName(file);
            }
        }
        for (PsiDirectory subDir : dir.getSubdirectories()) {
            updatePackageNames(subDir);
        }
    }

    @Override
    public void undoElementMovedOrRenamed(@NotNull PsiElement newElement, @NotNull String oldQualifiedName) {
    }
}
