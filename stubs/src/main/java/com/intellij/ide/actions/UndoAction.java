// Stand-in for the host's Undo action: runs the "undo" action of the focused Swing component.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import javax.swing.Action;
import javax.swing.JComponent;

public class UndoAction extends AnAction {
    protected String getActionKey() {
        return "undo";
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Action action = focusedAction();
        if (action != null) {
            action.actionPerformed(new ActionEvent(e.getInputEvent() != null ? e.getInputEvent().getSource() : this,
                    ActionEvent.ACTION_PERFORMED, getActionKey()));
        }
    }

    @Override
    public void update(AnActionEvent e) {
        Action action = focusedAction();
        e.getPresentation().setEnabled(action != null && action.isEnabled());
    }

    private Action focusedAction() {
        for (Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(); c != null;
             c = c.getParent()) {
            if (c instanceof JComponent) {
                Action action = ((JComponent) c).getActionMap().get(getActionKey());
                if (action != null) {
                    return action;
                }
            }
        }
        return null;
    }
}
