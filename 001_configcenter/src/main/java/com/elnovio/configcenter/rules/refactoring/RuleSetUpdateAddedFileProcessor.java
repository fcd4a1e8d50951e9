/*
 * Reapplies the location-derived package name to each rule set or rule file the platform adds to a
 * directory. The original file passed in is not consulted.
 */
package com.elnovio.configcenter.rules.refactoring;

import com.elnovio.configcenter.rules.RuleUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

public class RuleSetUpdateAddedFileProcessor extends UpdateAddedFileProcessor {
    @Override
    public boolean canProcessElement(PsiFile element) {
        return RuleUtil.isRuleSetFile(element) || RuleUtil.isRuleFile(element);
    }

    @Override
    public void update(PsiFile element, @Nullable PsiFile originalElement) throws IncorrectOperationException {
        RuleRefactoringUtil.updateRulePackageName(element);
    }
}
