/*
 * Rewrites or removes the XML attributes that enclose given PSI elements, then saves every open
 * document and commits all PSI documents so file text and PSI tree agree. Both mutators build the
 * edit as a Runnable that runs either inside an application write action or directly, so callers
 * that already hold write access pass false. A third helper maps a file to a class name through
 * the plugin's PSI class cache.
 */
package com.elnovio.configcenter.refactoring;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;

import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;

public class RefactoringUtil {

  public static void setPsiElementAttributes(final PsiElement[] psiElements, final String idValue, boolean writeAction) {
    // Null or empty input returns before the first element is read, since that element's project
    // supplies the factory.
    if (psiElements == null || psiElements.length == 0) return;

    final Runnable runnable = new Runnable() {
      public void run() {
        Project project = psiElements[0].getProject();
        XmlElementFactory elementFactory = XmlElementFactory.getInstance(project);

        for (PsiElement psiElement : psiElements) {
          XmlAttribute localizableAttr = PsiTreeUtil.getParentOfType(psiElement, XmlAttribute.class);
          // Each element must sit inside an XmlAttribute; that attribute is replaced by a fresh
          // one with the same name and the new value.
          XmlAttribute newAttr = elementFactory.createXmlAttribute(localizableAttr.getName(), idValue);
          localizableAttr.replace(newAttr);
        }

        FileDocumentManager.getInstance().saveAllDocuments();
        PsiDocumentManager.getInstance(project).commitAllDocuments();
      }
    };

    if (writeAction) {
      ApplicationManager.getApplication().runWriteAction(runnable);
    } else {
      runnable.run();
    }
  }

  public static void removePsiElementAttributes(final PsiElement[] psiElements, boolean writeAction) {
    if (psiElements == null || psiElements.length == 0) return;
    final Runnable runnable = new Runnable() {
      public void run() {
        Project project = psiElements[0].getProject();
        XmlElementFactory.getInstance(project);

        for (PsiElement psiElement : psiElements) {
          XmlAttribute localizableAttr = PsiTreeUtil.getParentOfType(psiElement, XmlAttribute.class);
          localizableAttr.delete();
        }

        FileDocumentManager.getInstance().saveAllDocuments();
        PsiDocumentManager.getInstance(project).commitAllDocuments();
      }
    };

    if (writeAction) {
      ApplicationManager.getApplication().runWriteAction(runnable);
    } else {
      runnable.run();
    }
  }

  public static String getPsiClassName(PsiFile file) {
    return CustomPsiClassCache.instance().getPsiClass(file).getName();
  }

}
