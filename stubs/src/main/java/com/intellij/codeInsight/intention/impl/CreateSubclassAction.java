// Stand-in for the host's "Create Subclass" intention helper: writes a new class extending (or implementing) a base class,
// with the base's type parameters, the imports of the base's file and of its methods' files and a stub of each abstract
// method of the base (once a signature, with its type parameters); a name that is not a Java identifier is refused.
package com.intellij.codeInsight.intention.impl;

import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatementBase;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.impl.PsiNameHelperImpl;
import com.intellij.psi.util.MethodSignature;
import com.intellij.util.IncorrectOperationException;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class CreateSubclassAction {
    public static PsiClass createSubclass(PsiClass psiClass, PsiDirectory targetDirectory, String className) {
        // An invalid name throws IncorrectOperationException here. The platform's createSubclass
        // instead shows an error dialog for a class it cannot create and returns null.
        if (!PsiNameHelperImpl.getInstance().isIdentifier(className)) {
            throw new IncorrectOperationException("'" + className + "' is not a valid Java class name");
        }
        StringBuilder text = new StringBuilder();
        PsiPackage pkg = JavaDirectoryService.getInstance().getPackage(targetDirectory);
        if (pkg != null && !pkg.getQualifiedName().isEmpty()) {
            text.append("package ").append(pkg.getQualifiedName()).append(";\n\n");
        }
        int importsAt = text.length();
        Set<String> imports = new LinkedHashSet<>(); // the types as the base's file and the written methods' files import them
        addImports(psiClass, imports);
        boolean implement = psiClass.isInterface();
        text.append("public class ").append(className);
        appendTypeParameters(text, psiClass.getTypeParameters()); // the base's, passed on as its arguments
        text.append(implement ? " implements " : " extends ").append(psiClass.getQualifiedName());
        if (psiClass.hasTypeParameters()) {
            text.append('<').append(StringUtil.join(psiClass.getTypeParameters(), PsiTypeParameter::getName, ", "))
                    .append('>');
        }
        text.append(" {\n");
        Set<MethodSignature> written = new HashSet<>(); // a method redeclared in a sub-interface comes twice
        for (PsiMethod method : psiClass.getAllMethods()) {
            if (method.hasModifierProperty(PsiModifier.ABSTRACT) && written.add(method.getSignature(PsiSubstitutor.EMPTY))) {
                addImports(method.getContainingClass(), imports);
                PsiType type = method.getReturnType();
                text.append("    public ");
                appendTypeParameters(text, method.getTypeParameters());
                if (method.hasTypeParameters()) {
                    text.append(' ');
                }
                text.append(type.getCanonicalText()).append(' ').append(method.getName()).append('(');
                String separator = "";
                for (PsiParameter p : method.getParameterList().getParameters()) {
                    text.append(separator).append(p.getType().getCanonicalText()).append(' ').append(p.getName());
                    separator = ", ";
                }
                text.append(") {\n");
                if (PsiType.BOOLEAN.equals(type)) {
                    text.append("        return false;\n");
                } else if (type instanceof PsiPrimitiveType && !PsiType.VOID.equals(type)) {
                    text.append("        return 0;\n");
                } else if (!(type instanceof PsiPrimitiveType)) {
                    text.append("        return null;\n");
                }
                text.append("    }\n");
            }
        }
        text.append("}\n");
        if (!imports.isEmpty()) {
            text.insert(importsAt, String.join("\n", imports) + "\n\n");
        }
        PsiJavaFile file = (PsiJavaFile) PsiFileFactory.getInstance(targetDirectory.getProject())
                .createFileFromText(className + "." + JavaFileType.DEFAULT_EXTENSION, JavaFileType.INSTANCE, text);
        PsiElement added = targetDirectory.add(file);
        PsiDocumentManager.getInstance(targetDirectory.getProject()).getDocument((PsiJavaFile) added); // edits of the class reach its document
        PsiClass[] classes = ((PsiJavaFile) added).getClasses();
        return classes.length > 0 ? classes[0] : null;
    }

    /** "<T extends A & B, U>" for the type parameters, nothing for none. */
    private static void appendTypeParameters(StringBuilder text, PsiTypeParameter[] parameters) {
        String opener = "<";
        for (PsiTypeParameter parameter : parameters) {
            text.append(opener).append(parameter.getName());
            if (parameter.getExtendsListTypes().length > 0) {
                text.append(" extends ")
                        .append(StringUtil.join(parameter.getExtendsListTypes(), PsiType::getCanonicalText, " & "));
            }
            opener = ", ";
        }
        if (parameters.length > 0) {
            text.append('>');
        }
    }

    private static void addImports(PsiClass psiClass, Set<String> imports) {
        PsiImportList list = psiClass.getContainingFile() instanceof PsiJavaFile
                ? ((PsiJavaFile) psiClass.getContainingFile()).getImportList() : null;
        if (list != null) {
            for (PsiImportStatementBase statement : list.getAllImportStatements()) {
                imports.add(statement.getText());
            }
        }
    }
}
