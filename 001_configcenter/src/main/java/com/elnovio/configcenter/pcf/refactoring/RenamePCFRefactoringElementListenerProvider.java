/*
 * Supplies the rename listener only for PSI files recognised as PCF files; every other element
 * gets null, so it has no listener.
 */
package com.elnovio.configcenter.pcf.refactoring;

import com.elnovio.configcenter.pcf.PCFUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;

public class RenamePCFRefactoringElementListenerProvider implements RefactoringElementListenerProvider {
  public RefactoringElementListener getListener(PsiElement element) {
    if (element instanceof PsiFile && PCFUtil.isPCFFile((PsiFile) element)) {
      return new RenamePCFRefactoringElementListener(element);
    } else {
      return null;
    }
  }
}
