// Stand-in for the host's class chooser factory implementation: a list of the inheritors of a base class.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;

public class TreeClassChooserFactoryImpl extends TreeClassChooserFactory {
    private final Project myProject;

    public TreeClassChooserFactoryImpl(Project project) {
        myProject = project;
    }

    @Override
    public TreeClassChooser createInheritanceClassChooser(String title, GlobalSearchScope scope, PsiClass base,
                                                          PsiClass initialClass, ClassFilter classFilter) {
        return new TreeClassChooser() {
            private PsiClass mySelected = initialClass;

            @Override
            public PsiClass getSelected() {
                return mySelected;
            }

            @Override
            public void select(PsiClass aClass) {
                mySelected = aClass;
            }

            @Override
            public void showDialog() {
                // This offers a flat list of the base and its inheritors in scope, with no search
                // or tree. The initial class is not preselected, and the list selects its first
                // entry instead, unlike the host's chooser.
                List<PsiClass> candidates = new ArrayList<>();
                if (base != null) {
                    if (classFilter == null || classFilter.isAccepted(base)) {
                        candidates.add(base);
                    }
                    for (PsiClass c : ClassInheritorsSearch.search(base, scope, true).findAll()) {
                        if (classFilter == null || classFilter.isAccepted(c)) {
                            candidates.add(c);
                        }
                    }
                }
                ChooseElementsDialog<PsiClass> dialog = new ChooseElementsDialog<PsiClass>(myProject, candidates, title, null) {
                    @Override
                    protected String getItemText(PsiClass item) {
                        return item.getQualifiedName();
                    }

                    @Override
                    protected Icon getItemIcon(PsiClass item) {
                        return null;
                    }
                };
                List<PsiClass> chosen = dialog.showAndGetResult();
                mySelected = chosen.isEmpty() ? null : chosen.get(0);
            }
        };
    }
}
