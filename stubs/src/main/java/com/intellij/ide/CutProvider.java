// Stand-in for the host's cut handler interface: a component's cut action.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

public interface CutProvider {
    void performCut(DataContext dataContext);

    boolean isCutEnabled(DataContext dataContext);

    boolean isCutVisible(DataContext dataContext);
}
