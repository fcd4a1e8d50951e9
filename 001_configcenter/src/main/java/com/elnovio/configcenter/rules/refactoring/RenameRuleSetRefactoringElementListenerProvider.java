/*
 * Returns a rename listener only for rule set files, treating a selected Gosu class definition as
 * its containing file. For any other element it returns null, so no listener is attached.
 */
package com.elnovio.configcenter.rules.refactoring;

import com.elnovio.configcenter.rules.RuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;

import gw.plugin.ij.lang.psi.api.statements.typedef.IGosuClassDefinition;

public class RenameRuleSetRefactoringElementListenerProvider implements RefactoringElementListenerProvider {
    @Override
    public RefactoringElementListener getListener(PsiElement element) {
        if (element instanceof IGosuClassDefinition) {
            element = element.getParent();
        }
        if (element instanceof PsiFile && RuleUtil.isRuleSetFile((PsiFile) element)) {
            return new RenameRuleSetRefactoringElementListener(element);
        }
        return null;
    }
}
