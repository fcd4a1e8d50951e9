/*
 * Decides whether a class is a JUnit 3 style test class and finds or creates setup methods such as
 * beforeMethod in it. A missing method is generated from Gosu source. It gets override and a super
 * call when an inherited method of that name exists. It is inserted after the last constructor, or
 * after beforeClass when adding beforeMethod, or else first in the class, and is then reformatted.
 */
package com.elnovio.configcenter.test;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;

import gw.plugin.ij.lang.psi.impl.GosuPsiImplUtil;
import gw.plugin.ij.lang.psi.util.GosuPsiParseUtil;

import org.apache.commons.lang3.ArrayUtils;

public class TestClassOracle {
  public static final String TEST_CLASS_NAME = "junit.framework.TestCase";

  /**
   * A class is a test class if it is, or extends, junit.framework.TestCase.
   */
  public static boolean isTestClass(PsiClass psiClass) {
    if (TEST_CLASS_NAME.equals(psiClass.getQualifiedName())) {
      return true;
    }
    PsiClass superClass = psiClass.getSuperClass();
    if(superClass!=null){
      // Walks the superclass chain until the class is found or the chain ends.
      return isTestClass(superClass);
    }
    return false;
  }

  /**
   * Looks only among the class's own methods first; an inherited method with the name still leads
   * to a new override being created.
   */
  public static PsiMethod getJUnitInitMethod(PsiClass psiClass,String mname){
    PsiMethod m = GosuPsiImplUtil.findMethod(mname, psiClass.getMethods());
    if(m==null){
      // An inherited method of the same name makes the new one an override that calls super, e.g.
      // override function beforeMethod() {super.beforeMethod()}.
      boolean needOverride = GosuPsiImplUtil.findMethod(mname,psiClass.getAllMethods())!=null;
      StringBuilder methodSrc = new StringBuilder();
      if(needOverride){
        methodSrc.append("override ");
      }
      methodSrc.append("function ").append(mname).append("() {");
      if(needOverride){
        methodSrc.append("super.").append(mname).append("()");
      }
      methodSrc.append("}");

      PsiElement prg = GosuPsiParseUtil.parseProgramm(methodSrc.toString(), psiClass.getManager(),null);
      m = (PsiMethod) PsiTreeUtil.findChildOfType(prg,PsiMethod.class);
      // The parsed method is deleted from its temporary program; the method returned by the
      // insert, not this one, is reformatted and returned.
      m.delete();
      m = addTestMethod(psiClass,m);
      CodeStyleManager.getInstance(psiClass.getProject()).reformat(m);
    }
    return m;
  }

  // Inserted after the last constructor (or beforeClass for beforeMethod), else first in the class.
  private static PsiMethod addTestMethod(PsiClass psiClass, PsiMethod method) {
    // Only beforeMethod gets an extra anchor; any other name is placed after constructors only.
    String[] explicitAfter  = "beforeMethod".equals(method.getName())?new String[]{"beforeClass"}:new String[0];
    PsiElement afterMethod = findAfterMethod(psiClass,explicitAfter);
    if (afterMethod == null) {
      PsiMethod[] methods = psiClass.getMethods();
      if (methods.length == 0) {
        return (PsiMethod) psiClass.add(method);
      } else {
        return (PsiMethod) psiClass.addBefore(method, methods[0]);
      }
    } else {
      return (PsiMethod) psiClass.addAfter(method, afterMethod);
    }
  }

  private static PsiElement findAfterMethod(PsiClass psiClass,String... afterMethods) {
    PsiMethod[] methods = psiClass.getMethods();
    // Scanning from the end returns the last constructor or named method, so the new method lands
    // after all of them.
    for (int i = methods.length - 1; i > -1; --i) {
      PsiMethod m = methods[i];
      if(m.isConstructor()||ArrayUtils.contains(afterMethods, m.getName())){
        return m;
      }
    }
    return null;
  }
}
