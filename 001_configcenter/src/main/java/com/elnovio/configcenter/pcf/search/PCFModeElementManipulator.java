/*
 * Supplies the text range for a PCF XML file when it is the target of an element manipulation. The
 * range is taken from the first PCF id element found in the file, and the lookup runs inside a
 * read action.
 */
package com.elnovio.configcenter.pcf.search;

import com.elnovio.configcenter.pcf.refactoring.PCFRefactoringUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.util.IncorrectOperationException;

/**
 * We need this to properly handle refactoring of PCF ids
 */
public class PCFModeElementManipulator extends AbstractElementManipulator<XmlFileImpl> {

  @Override
  public XmlFileImpl handleContentChange(XmlFileImpl element, TextRange range, String newContent) throws IncorrectOperationException {
    return null;
  }

  @Override
  public TextRange getRangeInElement(final XmlFileImpl element) {
    // A one-slot array lets the anonymous Runnable hand its result back, because a captured local
    // must be final. The slot stays null when no id element is found.
    final TextRange[] result = new TextRange[1];
    ApplicationManager.getApplication().runReadAction(new Runnable() {

      @Override
      public void run() {
        PsiElement[] elements = PCFRefactoringUtil.getPCFIdPsiElement(element);
        if (elements != null && elements.length > 0) {
          result[0] = elements[0].getTextRange();
        }
      }
    });
    return result[0];
  }
}
