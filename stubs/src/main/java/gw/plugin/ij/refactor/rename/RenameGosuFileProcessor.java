// Stand-in for the script plug-in's rename processor of script files: renaming a file also renames the class it
// declares under the file's name, with the references found to that class.
package gw.plugin.ij.refactor.rename;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.usageView.UsageInfo;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;

import java.util.LinkedHashMap;
import java.util.Map;

public class RenameGosuFileProcessor extends RenamePsiElementProcessor {
    @Override
    public boolean canProcessElement(PsiElement element) {
        return element instanceof AbstractGosuClassFileImpl;
    }

    @Override
    public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener) {
        AbstractGosuClassFileImpl file = (AbstractGosuClassFileImpl) element;
        String oldClassName = file.getVirtualFile().getNameWithoutExtension();
        String newClassName = FileUtilRt.getNameWithoutExtension(newName);
        for (PsiClass declared : file.getClasses()) {
            if (oldClassName.equals(declared.getName()) && !oldClassName.equals(newClassName)) {
                // a name in script text refers to the class of the file's type; each place is renamed once
                PsiClass type = CustomPsiClassCache.instance().getPsiClass(file);
                Map<PsiElement, PsiReference> references = new LinkedHashMap<>();
                for (PsiReference reference : ReferencesSearch.search(type != null ? type : declared).findAll()) {
                    references.putIfAbsent(reference.getElement(), reference);
                }
                for (PsiReference reference : references.values()) {
                    reference.handleElementRename(newClassName);
                }
                declared.setName(newClassName);
            }
        }
        super.renameElement(element, newName, usages, listener);
    }
}
