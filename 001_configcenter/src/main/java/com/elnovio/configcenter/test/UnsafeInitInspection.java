/*
 * Reports unsafe constructors and field initializers in Gosu tests, each with an UnsafeInitFix
 * attached. The visitor it returns is an UnsafeInitFinder, which calls ProblemsRegistrator once
 * for each unsafe member it finds. Constructor reports are first checked against the element's
 * suppression while its module is active in the TypeSystem; field reports are registered without
 * any check.
 */
package com.elnovio.configcenter.test;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.SuppressIntentionAction;
import com.intellij.codeInspection.ex.BaseLocalInspectionTool;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMember;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import gw.lang.parser.IParsedElement;
import gw.lang.parser.exceptions.IWarningSuppressor;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;
import gw.plugin.ij.lang.psi.api.statements.IGosuField;
import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuMethod;
import gw.plugin.ij.util.GosuModuleUtil;

import org.jetbrains.annotations.NotNull;

public class UnsafeInitInspection extends BaseLocalInspectionTool implements IWarningSuppressor {

  /**
   * Code that Gosu suppression checks can refer to for this warning.
   */
  public static final String SUPPRESS_WARNING_CODE = "UnsafeTestInit";

  private static final String CONSTRUCTOR_MSG = "Illegal statements in constructor of Gosu test";
  private static final String FIELD_MSG = "Illegal field initialization in Gosu tests";

  public boolean isEnabledByDefault() {
    return true;
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // The finder itself is the visitor; the registrator turns each of its callbacks into a problem
    // in holder.
    final UnsafeInitFinder finder = new UnsafeInitFinder(new ProblemsRegistrator(holder));
    return finder;
  }

  /**
   * An empty array, so no suppress intentions are offered for this inspection.
   */
  public SuppressIntentionAction[] getSuppressActions(PsiElement element) {
    return new SuppressIntentionAction[0];
  }

  class ProblemsRegistrator implements UnsafeInitFinder.Handler {
    final ProblemsHolder holder;

    ProblemsRegistrator(ProblemsHolder holder) {
      this.holder = holder;
    }

    /**
     * Points at the member's containing class, so the fix rescans the whole class instead of
     * acting on the single member.
     */
    private SmartPsiElementPointer<PsiClass> makePointer(PsiMember e, Project project) {
      return SmartPointerManager.getInstance(holder.getProject()).createSmartPsiElementPointer(e.getContainingClass());
    }

    @Override
    public void unsafeConstructor(IGosuMethod ctor) {
        IParsedElement parsedElement = ctor.getParsedElement();
        IModule module = GosuModuleUtil.findModuleForPsiElement(ctor);
      // fall back to the global module
      if (module == null) {
        module = TypeSystem.getGlobalModule();
      }
      // Push and pop are paired in finally, so the module stack is restored even on the early
      // return for a suppressed constructor.
      TypeSystem.pushModule(module);
      try {
        // This inspection is passed as the IWarningSuppressor, so the parsed element decides
        // whether the warning is suppressed.
        if (parsedElement != null && parsedElement.isSuppressed(UnsafeInitInspection.this)){
          return;
        }
        SmartPsiElementPointer<PsiClass> pointer = makePointer(ctor, holder.getProject());
        holder.registerProblem(ctor, CONSTRUCTOR_MSG, new LocalQuickFix[]{new UnsafeInitFix(pointer)});
      } finally {
        TypeSystem.popModule(module);
      }
    }
    @Override
    public void unsafeField(IGosuField field){
      SmartPsiElementPointer<PsiClass> pointer = makePointer(field, holder.getProject());
      holder.registerProblem(field, FIELD_MSG, new LocalQuickFix[]{new UnsafeInitFix(pointer)});
    }
  }

  @Override
  public boolean isSuppressed(String warningCode) {
    // Always false, so asking this inspection about any warning code never suppresses it.
    return false;
  }


}
