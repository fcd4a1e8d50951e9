// Stand-in for the host's Redo action: runs the "redo" action of the focused Swing component.
package com.intellij.ide.actions;

public class RedoAction extends UndoAction {
    @Override
    protected String getActionKey() {
        return "redo";
    }
}
