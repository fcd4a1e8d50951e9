/*
 * Keeps the identifying attribute of an entity definition in line with its file name when IntelliJ
 * adds the file. canProcessElement limits handling to entity files. update derives a class name
 * from the new file through RefactoringUtil and writes it into every matching id attribute value.
 * getEntityIdPsiElement finds those values, and setEntityId is public static, so other callers can
 * reuse the same lookup and write.
 */
package com.elnovio.configcenter.entities.refactoring;

import com.elnovio.commons.metadata.schema.dm2.DelegateNode;
import com.elnovio.commons.metadata.schema.dm2.SubtypeNode;
import com.elnovio.commons.metadata.schema.dm2.TableBaseNode;
import com.elnovio.commons.metadata.schema.dm2.ViewEntityNode;
import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.refactoring.RefactoringUtil;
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

public class EntityUpdateAddedFileProcessor extends UpdateAddedFileProcessor {
  public boolean canProcessElement(final PsiFile element) {
    return EntityUtil.isEntityFile(element);
  }

  public void update(PsiFile element, @Nullable PsiFile originalElement) throws IncorrectOperationException {
    final String newPsiClassName = RefactoringUtil.getPsiClassName(element);
    // The true flag is passed on to RefactoringUtil.setPsiElementAttributes as useWriteAction.
    setEntityId(element, newPsiClassName, true);
  }

  public static void setEntityId(final PsiElement element, final String idValue, final boolean useWriteAction) {
    PsiElement[] elements = getEntityIdPsiElement(element);
    RefactoringUtil.setPsiElementAttributes(elements, idValue, useWriteAction);
  }

  public static PsiElement[] getEntityIdPsiElement(PsiElement element) {
    // Walks the whole subtree and keeps an attribute value only when both tests hold: its
    // attribute name is one of the four id attribute names, and its nearest enclosing tag is one
    // of the five listed element names. For example, an attribute named like TableBaseNode.ENTITY
    // inside an "entity" tag is kept, while the same attribute inside any other tag is skipped.
    // Every match in the tree is collected, so several matching tags each contribute a value.
    return PsiTreeUtil.collectElements(element, new PsiElementFilter() {
      public boolean isAccepted(PsiElement elem) {
        if (elem instanceof XmlAttributeValue) {
          XmlAttribute parent = (XmlAttribute) PsiTreeUtil.getParentOfType(elem, XmlAttribute.class);
          if (parent != null && (TableBaseNode.ENTITY.getAttributeName().equals(parent.getName())
                          || SubtypeNode.ENTITY.getAttributeName().equals(parent.getName())
                          || ViewEntityNode.ENTITY.getAttributeName().equals(parent.getName())
                          || DelegateNode.NAME.getAttributeName().equals(parent.getName()))) {
            XmlTag parentTag = PsiTreeUtil.getParentOfType(parent, XmlTag.class);
            if (parentTag != null && ("entity".equals(parentTag.getName()) ||
                    "subtype".equals(parentTag.getName()) ||
                    "viewEntity".equals(parentTag.getName()) ||
                    "nonPersistentEntity".equals(parentTag.getName()) ||
                    "delegate".equals(parentTag.getName()))) {
              return true;
            }
          }
        }
        return false;
      }
    });
  }
}
