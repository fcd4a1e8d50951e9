/*
 * Listens for a typelist file being renamed or moved and rewrites the name attribute of its
 * typelist tags to match the new file name without its extension. Undo performs the same rewrite
 * using the name taken from the old qualified name. The constructor ignores the element it
 * receives, so no state is kept between events.
 */
package com.elnovio.configcenter.typelist.refactoring;

import com.elnovio.configcenter.refactoring.RefactoringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.refactoring.listeners.RefactoringElementAdapter;

import org.jetbrains.annotations.NotNull;

public class TypelistRefactoringElementListener extends RefactoringElementAdapter
{

  public TypelistRefactoringElementListener(PsiElement oldElement)
  {
  }

  /**
   * The cast to PsiFile relies on the provider creating this listener only for typelist PsiFiles.
   */
  protected void elementRenamedOrMoved(@NotNull PsiElement newElement) {
    PsiElement [] elements =  getNameAttributeValue(newElement);
    String newName = getTypelistName(((PsiFile)newElement).getName());
    RefactoringUtil.setPsiElementAttributes(elements, newName, true);
  }

  /**
   * Example: "a/b/Foo.tti" becomes "Foo.tti" and then "Foo"; cutting at the first dot turns
   * "Foo.bar.tti" into "Foo".
   */
  private String getTypelistName(String fileName)
  {
    // remove leading prefixes
    int i = fileName.lastIndexOf("/");
    if(i >= 0){
      fileName = fileName.substring(i + 1);
    }

     // remove trailing suffixes
    i = fileName.indexOf('.');
    if(i >= 0){
      fileName = fileName.substring(0, i);
    }
    return fileName;
  }

  /**
   * The old qualified name may carry a path, which getTypelistName strips along with the
   * extension.
   */
  public void undoElementMovedOrRenamed(@NotNull PsiElement newElement, @NotNull String oldQualifiedName) {
    PsiElement [] elements =  getNameAttributeValue(newElement);
    String oldName = getTypelistName(oldQualifiedName);
    RefactoringUtil.setPsiElementAttributes(elements, oldName, true);
  }


  /**
   * Collects every attribute value whose attribute is "name" and whose nearest enclosing tag is
   * named exactly "typelist"; all other tags are skipped.
   */
  public static PsiElement [] getNameAttributeValue(final PsiElement element) {
    return PsiTreeUtil.collectElements(element, new PsiElementFilter() {
      public boolean isAccepted(PsiElement elem) {
        if( elem instanceof XmlAttributeValue ){
          XmlAttribute parent = (XmlAttribute) PsiTreeUtil.getParentOfType(elem, XmlAttribute.class);
          if( parent != null && "name".equals(parent.getName()))
          {
            XmlTag parentTag = (XmlTag) PsiTreeUtil.getParentOfType(parent, XmlTag.class);
            if( parentTag != null && "typelist".equals(parentTag.getName()))
              return true;
          }
        }
        return false;
      }
    });
  }

}
