package com.elnovio.configcenter.pcf.refactoring;

import com.elnovio.configcenter.refactoring.RefactoringUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

/**
 * Reads and writes the id and mode attributes on the tags directly under a PCF root tag.
 */
public class PCFRefactoringUtil {

  /**
   * @param element The pcf from which to retrieve id element..
   * @return The PsiElements representing the id
   */
  public static PsiElement[] getPCFIdPsiElement(PsiElement element) {
    return getPCFTopElementAttributePsiElement(element, "id");
  }

  /**
   * @param element The pcf from which to retrieve mode element..
   * @return The PsiElements representing the mode
   */
  public static PsiElement[] getPCFModePsiElement(PsiElement element) {
    return getPCFTopElementAttributePsiElement(element, "mode");
  }  
  
  /**
   * Gets the PsiElements representing an attribute of the top element of a PCF
   *
   * @param element       The original element.
   * @param attributeName The attribute to search.
   * @return The PsiElements representing the top element attribute.
   */
  public static PsiElement[] getPCFTopElementAttributePsiElement(PsiElement element, final String attributeName) {
    // Accepts attribute values whose attribute has the given name and whose tag's enclosing tag is
    // "PCF". There is one match per such tag, or none at all.
    return PsiTreeUtil.collectElements(element, new PsiElementFilter() {
      public boolean isAccepted(PsiElement elem) {
        if (elem instanceof XmlAttributeValue) {
          XmlAttribute parent = PsiTreeUtil.getParentOfType(elem, XmlAttribute.class);
          if (parent != null && attributeName.equals(parent.getName())) {
            XmlTag parentTag = PsiTreeUtil.getParentOfType(parent, XmlTag.class);
            if (parentTag != null) {
              parentTag = PsiTreeUtil.getParentOfType(parentTag, XmlTag.class);
              if (parentTag != null && "PCF".equals(parentTag.getName())) {
                return true;
              }
            }
          }
        }
        return false;
      }
    });
  }  
   
  
  /**
   * Creates the PsiElement representing the mode of a class
   *
   * @param element      The original element.
   * @param idValue      The mode value to set.
   * @param useWriteAction Whether to run the change inside a write action.
   */
  private static void createPCFModePsiElement(PsiElement element, final String idValue, boolean useWriteAction) {
    // Adds a mode attribute beside every id attribute found. Nothing happens when there is no id.
    // Without a write action, the caller must already hold write access.
    Runnable runnable = new Runnable() {
      public void run() {
        Project project = element.getProject();
        PsiElement[] elements = getPCFIdPsiElement(element);
        if (elements != null && elements.length > 0) {
          XmlElementFactory xmlElementFactory = XmlElementFactory.getInstance(project);

          for (PsiElement attributeValue : elements) {
            XmlAttribute idAttribute = (XmlAttribute) PsiTreeUtil.getParentOfType(attributeValue, XmlAttribute.class);
            XmlAttribute modeAttribute = xmlElementFactory.createXmlAttribute("mode", idValue);
            idAttribute.getParent().add(modeAttribute);
          }

          // Saves every open document, not only this file, then commits them all to PSI.
          FileDocumentManager.getInstance().saveAllDocuments();
          PsiDocumentManager.getInstance(project).commitAllDocuments();
        }
      }
    };
    if (useWriteAction) {
      ApplicationManager.getApplication().runWriteAction(runnable);
    } else {
      runnable.run();
    }
  }  
  
  /**
   * Returns the name of the PCF file without its mode included
   *
   * @param psiClassName The classname to parse
   */
  public static String removePCFModeSuffix(String psiClassName) {
    // Cuts at the first dot: "Foo.edit" gives "Foo", and "Foo.a.b" also gives "Foo".
    int index = psiClassName.indexOf('.');
    if (index >= 0) {
      return psiClassName.substring(0, index);
    }
    return psiClassName;
  } 
  
  /**
   * Returns the mode from the PCFFile Filename
   *
   * @param psiClassName The classname to parse
   */
  public static String getPCFMode(String psiClassName) {
    // Cuts at the last dot: "Foo.a.b" gives "b". A name with no dot gives null.
    int index = psiClassName.lastIndexOf('.');
    if (index >= 0) {
      return psiClassName.substring(index + 1);
    }
    return null;
  } 
  
  /**
   * Set the id of the PCF for the element, not including the mode
   *
   * @param element The element on which to set the id.
   * @param idValue The  ID value
   * @param useWriteAction Whether to run the change inside a write action.
   */
  public static void setPCFId(PsiElement element, String idValue, boolean useWriteAction) {
    PsiElement[] elements = getPCFIdPsiElement(element);
    RefactoringUtil.setPsiElementAttributes(elements, idValue, useWriteAction);
  }

  /**
   * Set the mode of the PCF for the element
   *
   * @param element The element on which to set the mode.
   * @param modeValue The  mode value
   * @param useWriteAction Whether to run the change inside a write action.
   */
  public static void setPCFMode(PsiElement element, String modeValue, boolean useWriteAction) {
    PsiElement[] elements = getPCFModePsiElement(element);    
    
    // A null mode removes the existing mode attributes.
    if (modeValue != null) {
      if (elements == null || elements.length == 0) {
        createPCFModePsiElement(element, modeValue, useWriteAction);
      } else {
        if(elements[0] instanceof XmlAttributeValue) {
          String oldMode = ((XmlAttributeValueImpl) elements[0]).getValue();
          // Only the part before the first "|" is replaced and the rest is kept: old "edit|x" with
          // new "view" gives "view|x". Only the first element's old value is looked at, but the
          // result is written to every element.
          if(oldMode.contains("|")) {
            modeValue = modeValue + oldMode.substring(oldMode.indexOf('|'));
          }
        }
        RefactoringUtil.setPsiElementAttributes(elements, modeValue, useWriteAction);
      }
    } else {
      RefactoringUtil.removePsiElementAttributes(elements, useWriteAction);
    }

  }  
}
