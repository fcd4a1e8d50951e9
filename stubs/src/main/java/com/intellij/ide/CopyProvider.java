// Stand-in for the host's copy handler interface: a component's copy action.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

public interface CopyProvider {
    void performCopy(DataContext dataContext);

    boolean isCopyEnabled(DataContext dataContext);

    boolean isCopyVisible(DataContext dataContext);
}
