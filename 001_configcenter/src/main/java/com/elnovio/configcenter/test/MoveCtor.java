/*
 * Quick fix that moves the statements of a test class constructor into beforeMethod().
 * TestClassOracle supplies that method, creating it if the class lacks one. A leading super or
 * this call stays in the constructor. The others are copied, in their order, ahead of the existing
 * body and then deleted from the constructor.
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
import com.intellij.psi.util.PsiTreeUtil;

import gw.plugin.ij.lang.psi.api.statements.IGosuStatementList;
import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuMethod;
import gw.plugin.ij.lang.psi.impl.GosuPsiImplUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

class MoveCtor implements LocalQuickFix {
  final IGosuMethod  ctor;

  MoveCtor(IGosuMethod ctor){
    this.ctor  = ctor;
  }

  @NotNull
  public String getName() {
    return "Move Constructor Body to beforeMethod()";
  }

  @NotNull
  public String getFamilyName() {
    return "Problematic Test";
  }

  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiClass psiClass = ctor.getContainingClass();
    if (!CodeInsightUtilBase.preparePsiElementsForWrite(new PsiElement[]{ctor, psiClass})) return;
    // Returns the class's own beforeMethod, or a newly added one that calls super when an
    // inherited version exists.
    PsiMethod m = TestClassOracle.getJUnitInitMethod(psiClass, "beforeMethod");

    if (!CodeInsightUtilBase.preparePsiElementsForWrite(new PsiElement[]{ctor, m})) return;

    PsiElement[] stmts = ((IGosuStatementList)PsiTreeUtil.findChildOfType(ctor, IGosuStatementList.class)).getChildren();
    PsiElement superCall = GosuPsiImplUtil.getSuperOrThisCall(stmts);
    if (superCall != null) {
      // Drops the first statement, which is taken to be the super or this call, so it stays in the
      // constructor.
      stmts = Arrays.copyOfRange(stmts, 1, stmts.length);
    }

    PsiCodeBlock body = m.getBody();
    PsiElement firstChild = body.getFirstBodyElement();
    PsiElement before = firstChild == null ? null : firstChild;
    // Walking backwards and inserting each statement before the previous insert keeps the order:
    // for A, B, C, C goes first, then B before C, then A before B.
    for (int i = stmts.length - 1; i >= 0; --i) {
      PsiElement stmt = stmts[i];
      before = body.addBefore(stmt, before);
      // Removes the original only after its copy is in beforeMethod.
      stmt.delete();
    }
  }
}
