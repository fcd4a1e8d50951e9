/*
 * For a newly added PCF file, derives the id and mode from the file's class name and writes them
 * into its top-level attributes inside write actions.
 */
package com.elnovio.configcenter.pcf.refactoring;

import com.elnovio.configcenter.pcf.PCFUtil;
import com.elnovio.configcenter.refactoring.RefactoringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

public class PCFUpdateAddedFileProcessor extends UpdateAddedFileProcessor {

  public boolean canProcessElement(PsiFile element) {
    return PCFUtil.isPCFFile(element);
  }

  public void update(PsiFile element, @Nullable PsiFile originalElement) throws IncorrectOperationException {
    
    //set the id of the file
    String newPsiClassName = RefactoringUtil.getPsiClassName(element);    
    String baseNewPsiClassName = PCFRefactoringUtil.removePCFModeSuffix(newPsiClassName);
    PCFRefactoringUtil.setPCFId(element, baseNewPsiClassName, true);
    
    //update the mode
    String newPCFMode = PCFRefactoringUtil.getPCFMode(newPsiClassName);
    PCFRefactoringUtil.setPCFMode(element, newPCFMode, true);    
  }
}
