/*
 * Quick fix that turns a field initializer in a test class into an assignment inside a named setup
 * method. It drops the field's final modifier and prepends the assignment to the method body. The
 * method comes from TestClassOracle, which creates it if missing. It then rebuilds the declaration
 * without the initializer. When the type was only inferred, the fix writes it out explicitly and
 * imports the types it needs. Finally it replaces the old field with the reparsed one.
 */
package com.elnovio.configcenter.test;

import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiMatcherImpl;
import com.intellij.psi.util.PsiMatchers;
import com.intellij.psi.util.PsiTreeUtil;

import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.api.statements.IGosuField;
import gw.plugin.ij.lang.psi.impl.GosuPsiImplUtil;
import gw.plugin.ij.lang.psi.util.GosuPsiParseUtil;
import gw.plugin.ij.util.ClassLord;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

class MoveInitializer implements LocalQuickFix {
  final IGosuField field;
  final String toMethodName;

  MoveInitializer(IGosuField field, String toBlock) {
    this.field = field;
    this.toMethodName = toBlock;
  }

  @NotNull
  public String getName() {
    String n = "Move Initializator to " + toMethodName + "()";
    return n;
  }

  @NotNull
  public String getFamilyName() {
    return "Problematic Test";
  }

  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    if (!CodeInsightUtilBase.prepareFileForWrite(field.getContainingFile())) return;

    PsiClass psiClass = field.getContainingClass();
    PsiType type = field.getType();

    PsiMethod m = TestClassOracle.getJUnitInitMethod(psiClass, toMethodName);

    // final has to go because the field is now assigned in a method rather than at its
    // declaration.
    PsiElement finalMod = GosuPsiImplUtil.getModifier(field, "final");

    if (finalMod != null) {
      finalMod.delete();
    }

    IGosuExpression initializer = field.getInitializerGosu();

    //parse stub method and add statement to it
    String stubCode = "function stub(){" + field.getName() + " = " + initializer.getText() + "}";
    // The assignment is built as Gosu text, e.g. field count with initializer 5 gives function
    // stub(){count = 5}, and is parsed so a real statement element can be copied.
    PsiElement stub = GosuPsiParseUtil.parseProgramm(stubCode, psiClass.getManager(), null);
    PsiMethod stubMethod = (PsiMethod) PsiTreeUtil.findChildOfType(stub, PsiMethod.class);
    PsiCodeBlock body = m.getBody();
    // Inserted ahead of the first body element, so the assignment runs before any code already in
    // the method.
    body.addBefore(stubMethod.getBody().getFirstBodyElement(), body.getFirstBodyElement());

    //update field declaration
    String def = field.getText();
    // Cuts the declaration at the first '=', e.g. var count = 5 becomes var count followed by a
    // space.
    int i = def.indexOf('=');
    if (i > -1) {
      def = def.substring(0, i);
    }
    // A type must be added when the declaration had no explicit type but one was inferred, since
    // removing the initializer would otherwise leave the field untyped.
    boolean needType = field.getTypeElementGosu() == null && type != null;

    if (needType) {
      String canonicalText = type.getCanonicalText();
      // The canonical type name is reduced and simplified relative to the field, and non-primitive
      // types are also imported into the file so the short name resolves.
      canonicalText = ClassLord.reduceCollections(canonicalText,field);
      String importText = ClassLord.simplifyTypes(canonicalText, field, new HashMap<>());
      if (!(type instanceof PsiPrimitiveType)) {
        ClassLord.importAllTypes(type, psiClass.getContainingFile());
      }
      def = def + ":" + importText;
    }

    //Ok, now parse the field definition
    PsiElement emptyField = GosuPsiParseUtil.parseProgramm(def, psiClass.getManager(), null);
    // Parsing the declaration yields a program, so the field element is located among its
    // descendants.
    PsiElement newField = new PsiMatcherImpl(emptyField).descendant(PsiMatchers.hasClass(IGosuField.class)).getElement();

    if (needType) {
      // Reformatting is only needed when text for the type was appended.
      newField = CodeStyleManager.getInstance(project).reformat(newField);
    }
    field.replace(newField);
  }
}
