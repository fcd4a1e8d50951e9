// The host's keymap: the keyboard shortcuts the plugin.xml files give their actions. A key pressed in the frame that
// is an action's shortcut runs the action (as its menu item would, in the focused component's context) and goes no
// further when the action is enabled, unless it is Cut/Copy/Paste/Delete and an editable text field binds the key.
package com.intellij.idea;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.*;
import javax.swing.text.JTextComponent;
import java.awt.*;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HostKeymap {
    private static final Map<KeyStroke, String> ACTIONS = new LinkedHashMap<>();

    private HostKeymap() {
    }

    /** Binds the keystroke (in the platform's form, e.g. "alt ENTER") to the action id. */
    static synchronized void bind(String actionId, String keystroke) {
        KeyStroke stroke = KeyStroke.getKeyStroke(keystroke);
        if (stroke == null) {
            Main.log("unknown keystroke " + keystroke + " of " + actionId);
            return;
        }
        if (ACTIONS.isEmpty()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(HostKeymap::dispatch);
        }
        ACTIONS.put(stroke, actionId);
    }

    private static boolean dispatch(KeyEvent e) {
        KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
        String id;
        synchronized (HostKeymap.class) {
            id = e.getID() == KeyEvent.KEY_PRESSED ? ACTIONS.get(stroke) : null;
        }
        Component source = e.getComponent();
        if (id == null || HostFrame.current == null || SwingUtilities.getWindowAncestor(source) != HostFrame.current.frame()) {
            return false;
        }
        // a key that an editable text field binds itself (Delete, Ctrl+C, ...) edits the text, as in the platform
        if (List.of("$Cut", "$Copy", "$Paste", "$Delete").contains(id) && source instanceof JTextComponent
                && ((JTextComponent) source).isEditable() && ((JTextComponent) source).getInputMap().get(stroke) != null) {
            return false;
        }
        HostActionManager actions = (HostActionManager) ActionManager.getInstance();
        AnAction action = actions.getAction(id);
        AnActionEvent event = actions.event(action, source, "keyboard shortcut", null);
        action.update(event);
        Presentation p = event.getPresentation();
        if (!p.isEnabled() || !p.isVisible()) {
            return false;
        }
        e.consume();
        actions.perform(action, e, source, "keyboard shortcut");
        return true;
    }
}
