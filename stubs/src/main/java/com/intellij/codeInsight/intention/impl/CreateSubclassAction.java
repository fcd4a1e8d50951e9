// Stand-in for the host's "Create Subclass" intention helper: writes a new class extending (or implementing) a base class.
package com.intellij.codeInsight.intention.impl;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiPackage;

public class CreateSubclassAction {
    public static PsiClass createSubclass(PsiClass psiClass, PsiDirectory targetDirectory, String className) {
        StringBuilder text = new StringBuilder();
        PsiPackage pkg = JavaDirectoryService.getInstance().getPackage(targetDirectory);
        if (pkg != null && !pkg.getQualifiedName().isEmpty()) {
            text.append("package ").append(pkg.getQualifiedName()).append(";\n\n");
        }
        boolean implement = psiClass.isInterface();
        text.append("public class ").append(className).append(implement ? " implements " : " extends ")
                .append(psiClass.getQualifiedName()).append(" {\n}\n");
        PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(targetDirectory.getProject())
                .createFileFromText(className + "." + JavaFileType.DEFAULT_EXTENSION, JavaFileType.INSTANCE, text);
        PsiElement added = targetDirectory.add(file);
        PsiDocumentManager.getInstance(targetDirectory.getProject()).getDocument((PsiJavaFile) added); // edits of the class reach its document
        PsiClass[] classes = ((PsiJavaFile) added).getClasses();
        return classes.length > 0 ? classes[0] : null;
    }
}
