// Stand-in for the host's rename refactoring: renames an element and the references found to it (a name the element
// refuses, e.g. a file name taken in its directory, fails before anything changes).
package com.intellij.refactoring.rename;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiCheckedRenameElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;
import com.intellij.usageView.UsageInfo;
import java.util.ArrayList;
import java.util.List;

public class RenameProcessor {
    private final Project myProject;
    private final PsiElement myElement;
    private final String myNewName;

    /**
     * isSearchInComments and isSearchTextOccurrences are ignored here, while the platform's
     * processor also renames matches in comments and plain text when they are set.
     */
    public RenameProcessor(Project project, PsiElement element, String newName, boolean isSearchInComments,
                           boolean isSearchTextOccurrences) {
        myProject = project;
        myElement = element;
        myNewName = newName;
    }

    /**
     * Empty in this stub, so no usage preview is ever shown before renaming.
     */
    public void setPreviewUsages(boolean previewUsages) {
    }

    public void run() {
        if (myElement instanceof PsiCheckedRenameElement) {
            ((PsiCheckedRenameElement) myElement).checkSetName(myNewName);
        }
        List<UsageInfo> usages = new ArrayList<>();
        for (PsiReference reference : ReferencesSearch.search(myElement).findAll()) {
            usages.add(new UsageInfo(reference));
        }
        List<RefactoringElementListener> listeners = new ArrayList<>();
        try {
            for (RefactoringElementListenerProvider provider : RefactoringElementListenerProvider.EP_NAME.getExtensions()) {
                RefactoringElementListener listener = provider.getListener(myElement);
                if (listener != null) {
                    listeners.add(listener);
                }
            }
        } catch (RuntimeException noExtensionPoint) {
            // The host registered no refactoring listeners.
        }
        RefactoringElementListener all = new RefactoringElementListener() {
            @Override
            public void elementMoved(PsiElement newElement) {
                listeners.forEach(l -> l.elementMoved(newElement));
            }

            @Override
            public void elementRenamed(PsiElement newElement) {
                listeners.forEach(l -> l.elementRenamed(newElement));
            }
        };
        WriteCommandAction.runWriteCommandAction(myProject, () ->
                RenamePsiElementProcessor.forElement(myElement)
                        .renameElement(myElement, myNewName, usages.toArray(new UsageInfo[0]), all));
    }
}
