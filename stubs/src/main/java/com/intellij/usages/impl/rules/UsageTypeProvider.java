// Stand-in for the host's extension that classifies a usage.
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;

public interface UsageTypeProvider {
    UsageType getUsageType(PsiElement element);
}
