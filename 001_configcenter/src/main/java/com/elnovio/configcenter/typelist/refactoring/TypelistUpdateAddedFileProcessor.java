/*
 * Runs when the IDE handles a newly added typelist file and sets the name attribute of its root
 * typelist, internal extension or external extension tag to the name
 * RefactoringUtil.getPsiClassName derives from the file. The same lookup and update are exposed as
 * static helpers so other code can set a typelist's name attribute. Matching relies on the
 * schema's attribute and element names rather than literal strings.
 */
package com.elnovio.configcenter.typelist.refactoring;

import com.elnovio.commons.metadata.schema.typelists2.ExternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.InternalTypelistExtensionNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.refactoring.RefactoringUtil;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

public class TypelistUpdateAddedFileProcessor extends UpdateAddedFileProcessor {

  public boolean canProcessElement(final PsiFile element) {
    return TypelistUtil.isTypelistFile(element);
  }

  /**
   * originalElement is not consulted; the name comes only from the added file.
   */
  public void update(final PsiFile element, final @Nullable PsiFile originalElement) throws IncorrectOperationException {
    String newPsiClassName = RefactoringUtil.getPsiClassName(element);
    setTypelistId(element, newPsiClassName, true);
  }

  /**
   * useWriteAction is passed straight to RefactoringUtil, letting callers already inside a write
   * action avoid nesting one.
   */
  public static void setTypelistId(PsiElement element, String idValue, boolean useWriteAction) {
    PsiElement[] elements = getTypelistIdPsiElement(element);
    RefactoringUtil.setPsiElementAttributes(elements, idValue, useWriteAction);
  }

  /**
   * Matches a "name"-style attribute, as defined by TypelistNodeBase.NAME, whose nearest enclosing
   * tag has the local name of any of the three root elements, so .tti, .tix and .ttx files are all
   * covered; a tag written with a namespace prefix would not compare equal.
   */
  public static PsiElement[] getTypelistIdPsiElement(final PsiElement element) {
    return PsiTreeUtil.collectElements(element, new PsiElementFilter() {
      public boolean isAccepted(PsiElement elem) {
        if( elem instanceof XmlAttributeValue ){
          XmlAttribute parent = (XmlAttribute) PsiTreeUtil.getParentOfType(elem, XmlAttribute.class);
          if( parent != null && TypelistNodeBase.NAME.getAttributeName().equals(parent.getName()))
          {
            XmlTag parentTag = (XmlTag) PsiTreeUtil.getParentOfType(parent, XmlTag.class);
            if( parentTag != null && (TypelistNode.ELEMENT_NAME.getLocalPart().equals(parentTag.getName()) || InternalTypelistExtensionNode.ELEMENT_NAME.getLocalPart().equals(parentTag.getName())  || ExternalTypelistExtensionNode.ELEMENT_NAME.getLocalPart().equals(parentTag.getName())))
              return true;
          }
        }
        return false;
      }
    });
  }
}
