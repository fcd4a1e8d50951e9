/*
 * Visitor that reports initialization code in test classes that the quick fixes can move. A
 * constructor is reported when it has statements besides a super or this call. A field is reported
 * when its initializer is neither a literal nor a literal cast with as. Members of classes that
 * TestClassOracle does not recognize as test classes are ignored. Findings go to the Handler given
 * at construction.
 */
package com.elnovio.configcenter.test;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiMatcherImpl;
import com.intellij.psi.util.PsiMatchers;

import gw.internal.gosu.parser.expressions.TypeAsExpression;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.expressions.ILiteralExpression;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.api.statements.IGosuField;
import gw.plugin.ij.lang.psi.api.statements.IGosuStatementList;
import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuMethod;
import gw.plugin.ij.lang.psi.impl.GosuElementVisitor;
import gw.plugin.ij.lang.psi.impl.GosuPsiImplUtil;

public class UnsafeInitFinder extends GosuElementVisitor {
  /**
   * Callback receiving each reported constructor or field; the visitor only detects, the handler
   * decides what to do.
   */
  public interface Handler {
    public void unsafeConstructor(IGosuMethod ctor);

    public void unsafeField(IGosuField field);
  }

  private final Handler handler;

  public UnsafeInitFinder(Handler handler) {
    this.handler = handler;
  }

  private boolean isTestClass(PsiClass clazz) {
    return TestClassOracle.isTestClass(clazz);
  }

  public void visitMethod(IGosuMethod method) {
    if (!isTestClass(method.getContainingClass())) return;

    if (method.isConstructor()) {
      // The constructor's statement list; a constructor without one is not reported.
      PsiElement slist = new PsiMatcherImpl(method).descendant(PsiMatchers.hasClass(IGosuStatementList.class)).getElement();
      if (slist != null) {
        PsiElement[] children = slist.getChildren();
        if (children != null) {
          int count = children.length;
          // A super or this call is allowed, so it does not count toward the statements that make
          // a constructor unsafe.
          if(GosuPsiImplUtil.getSuperOrThisCall(children)!=null){
            count--;
          }
          if (count != 0) {
            handler.unsafeConstructor(method);
          }
        }
      }
    }
  }

  public void visitField(IGosuField field) {
    if (!isTestClass(field.getContainingClass())) return;

    IGosuExpression initializer = field.getInitializerGosu();
    if (initializer == null) return;
    IParsedElement pe = initializer.getParsedElement();
    // A plain literal initializer is left in place.
    if (pe instanceof ILiteralExpression) return;
    if (pe instanceof TypeAsExpression) {
      // A literal with a type cast, such as 5 as Long, is also left in place; any other cast is
      // reported.
      if (((TypeAsExpression) pe).getLHS() instanceof ILiteralExpression) return;
    }
    handler.unsafeField(field);
  }
}
