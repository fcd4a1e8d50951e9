// Stand-in for the host's class chooser dialog interface.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;

public interface TreeClassChooser {
    PsiClass getSelected();

    void select(PsiClass aClass);

    void showDialog();
}
