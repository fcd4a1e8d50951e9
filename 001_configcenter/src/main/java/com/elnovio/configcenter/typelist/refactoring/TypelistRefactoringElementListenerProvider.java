/*
 * Gives IntelliJ a TypelistRefactoringElementListener for PSI files of one of the typelist file
 * types, and null for every other element, so no listener is attached there.
 */
package com.elnovio.configcenter.typelist.refactoring;

import com.elnovio.configcenter.typelist.TypelistUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;

public class TypelistRefactoringElementListenerProvider implements RefactoringElementListenerProvider
{
  public RefactoringElementListener getListener(PsiElement element) {
    if (element instanceof PsiFile) {
      if (TypelistUtil.isTypelistFile((PsiFile) element)) {
        return new TypelistRefactoringElementListener(element);
      }
    }
    return null;
  }
}
