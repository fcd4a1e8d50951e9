// Stand-in for the host's paste handler interface: a component's paste action.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

public interface PasteProvider {
    void performPaste(DataContext dataContext);

    boolean isPastePossible(DataContext dataContext);

    boolean isPasteEnabled(DataContext dataContext);
}
