/*
 * Works out a rule file's package from where its folder sits under a "rules" directory. It then
 * writes that package into the file inside a write action.
 */
package com.elnovio.configcenter.rules.refactoring;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.impl.file.PsiPackageImpl;

import java.io.File;

public class RuleRefactoringUtil {
    public static void updateRulePackageName(PsiFile psiFile) {
        PsiDirectory dir = psiFile.getContainingDirectory();
        if (dir == null) {
            return;
        }
        File ioFile = new File(dir.getVirtualFile().getPath());
        File parent = ioFile.getParentFile();
        // The search starts at the folder's parent and matches "rules" without regard to case. If
        // no such folder is found, the file is left untouched.
        for (; parent != null; parent = parent.getParentFile()) {
            if ("rules".equalsIgnoreCase(parent.getName())) {
                break;
            }
        }
        if (parent != null) {
            parent = parent.getParentFile();
            if(parent == null) {
                return;
            }
            // The path is measured from the folder above "rules". So /cfg/rules/Foo_dir/Bar_dir
            // gives rules/Foo_dir/Bar_dir, which becomes the package rules.Foo_dir.Bar_dir.
            String relativePath = FileUtil.getRelativePath(parent.getPath(), ioFile.getPath(), File.separatorChar);
            relativePath = relativePath.replace(File.separatorChar, '.');

            PsiManager psiManager = PsiManager.getInstance(psiFile.getProject());
            PsiPackage aPackage = new PsiPackageImpl(psiManager, relativePath);
            final String packageName = aPackage.getQualifiedName();
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                @Override
                public void run() {
                    ((PsiClassOwner) psiFile).setPackageName(packageName);
                }
            });
        }
    }
}
