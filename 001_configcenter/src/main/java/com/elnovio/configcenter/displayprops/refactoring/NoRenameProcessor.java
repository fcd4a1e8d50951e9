/*
 * Stops rename refactoring of any file named exactly display.properties. The platform asks
 * canProcessElement whether this processor handles an element, and for such files the rename is
 * routed to renameElement, which does nothing.
 */
package com.elnovio.configcenter.displayprops.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class NoRenameProcessor extends RenamePsiElementProcessor
{
  public boolean canProcessElement(@NotNull PsiElement element)
  {
    if(element instanceof PsiFile && "display.properties".equals(((PsiFile) element).getName()))
    {
      return true;
    }
    return false;
  }

  /**
   * The empty body leaves the file name unchanged and does not update any usages.
   */
  public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener) throws IncorrectOperationException
  {
  }

}
