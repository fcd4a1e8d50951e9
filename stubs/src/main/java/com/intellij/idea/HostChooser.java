// The host's list popup (intentions at the caret, completion candidates): a small modal list under the caret;
// Enter or a double-click chooses the selected item, Escape closes it.
package com.intellij.idea;

import com.intellij.openapi.editor.Editor;

import javax.swing.*;
import javax.swing.text.JTextComponent;
import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

public final class HostChooser {
    private HostChooser() {
    }

    /** A double-click on the list runs the action on its selected value, if the test accepts it (the host's lists). */
    public static <T> void onDoubleClick(JList<T> list, Predicate<T> accepts, Consumer<T> action) {
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && accepts.test(list.getSelectedValue())) {
                    action.accept(list.getSelectedValue());
                }
            }
        });
    }

    /** Shows the items (by their text) under the editor's caret; returns the chosen one, or null. */
    static <T> T choose(Editor editor, String title, List<T> items, Function<T, String> text) {
        JComponent content = editor.getContentComponent();
        JDialog popup = new JDialog(SwingUtilities.getWindowAncestor(content), title, Dialog.ModalityType.APPLICATION_MODAL);
        popup.setUndecorated(true);
        DefaultListModel<String> model = new DefaultListModel<>();
        items.forEach(item -> model.addElement(text.apply(item)));
        JList<String> list = new JList<>(model);
        list.setSelectedIndex(0);
        list.setVisibleRowCount(Math.min(items.size(), 12));
        Object[] chosen = new Object[1];
        Runnable choose = () -> {
            if (list.getSelectedIndex() >= 0) {
                chosen[0] = items.get(list.getSelectedIndex());
            }
            popup.dispose();
        };
        onDoubleClick(list, item -> true, item -> choose.run());
        list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "choose");
        list.getActionMap().put("choose", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                choose.run();
            }
        });
        popup.getRootPane().registerKeyboardAction(e -> popup.dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        JLabel heading = new JLabel(title);
        heading.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        popup.getContentPane().add(heading, BorderLayout.NORTH);
        popup.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        popup.pack();
        popup.setLocation(caretOnScreen(editor, content));
        popup.setVisible(true);
        content.requestFocusInWindow();
        @SuppressWarnings("unchecked") T result = (T) chosen[0];
        return result;
    }

    /** The screen point under the caret (the content component's corner when it isn't showing). */
    private static Point caretOnScreen(Editor editor, JComponent content) {
        if (!content.isShowing()) {
            return new Point(0, 0);
        }
        Point at = new Point(0, 0);
        if (content instanceof JTextComponent) {
            try {
                Rectangle caret = ((JTextComponent) content).modelToView2D(editor.getCaretModel().getOffset()).getBounds();
                at = new Point(caret.x, caret.y + caret.height);
            } catch (javax.swing.text.BadLocationException e) {
                // the corner, then
            }
        }
        SwingUtilities.convertPointToScreen(at, content);
        return at;
    }
}
