/*
 * Answers Find Usages queries for PCF sources by mapping the searched element to a Gosu type name
 * and then running an ordinary reference search on that type's PSI class. Two inputs are
 * recognized. The first is an XML file with the pcf extension, mapped through its base type name.
 * The second is a custom Gosu class whose containing file is a modal PCF whose type name equals
 * the class's qualified name; it is mapped to "pcf." plus the file's id. Any other element yields
 * no name, and the query adds nothing.
 */
package com.elnovio.configcenter.pcf.search;

import com.elnovio.configcenter.pcf.PCFUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.Processor;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;

import org.jetbrains.annotations.NotNull;

/**
 * This will resolve references to a PCF file to the generated type for that file
 */
public class PCFReferenceSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {

  @Override
  public void processQuery(@NotNull ReferencesSearch.SearchParameters queryParameters, @NotNull Processor<? super PsiReference> consumer) {
    PsiElement refElement = queryParameters.getElementToSearch();
    String typeName = null;
    if (refElement instanceof XmlFile) {
      if ("pcf".equals(((XmlFile) refElement).getVirtualFile().getExtension())) {
        typeName = PCFUtil.getBaseTypeName((PsiFile) refElement);
      }
    } else if (refElement instanceof CustomGosuClass) {
      PsiFile containingFile = refElement.getContainingFile();
      VirtualFile virtualFile = containingFile.getVirtualFile();
      if (PCFUtil.isPCFFile(virtualFile) && PCFUtil.isModal(virtualFile.getName()) && PCFUtil.getTypeName(virtualFile).equals(((CustomGosuClass) refElement).getQualifiedName())) {
        typeName = "pcf." + PCFUtil.getId(containingFile);
      }
    }
    if (typeName != null) {
      // Search the references of the type with this name
      runSearch(queryParameters, consumer, typeName);
    }
  }

  private void runSearch(final ReferencesSearch.SearchParameters queryParameters,
                         final Processor<? super PsiReference> consumer,
                         final String typeName) {
    ApplicationManager.getApplication().runReadAction(new Runnable() {
      @Override
      public void run() {
        // The type lookup runs with the global module pushed, and the finally block pops it again
        // so the module stack stays balanced even if the lookup or the search throws.
        TypeSystem.pushGlobalModule();
        try {
          IType pcfType = TypeSystem.getByFullNameIfValid(typeName);
          if (pcfType != null) {
            PsiClass typedPsiClass = CustomPsiClassCache.instance().getPsiClass(pcfType);
            if (typedPsiClass != null) {
              // Every reference found for the generated class is passed to the caller's consumer,
              // limited to the scope of the original query.
              ReferencesSearch.search(typedPsiClass, queryParameters.getScope()).forEach(consumer);
            }
          }
        } finally {
          TypeSystem.popGlobalModule();
        }
      }
    });
  }
}
