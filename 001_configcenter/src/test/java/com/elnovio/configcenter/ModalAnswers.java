package com.elnovio.configcenter;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.function.Consumer;

/** Runs code on the event thread that opens modal dialogs, answering each dialog in turn from inside its modal loop. */
public final class ModalAnswers {
    @SafeVarargs
    public static void run(Runnable action, Consumer<Dialog>... answers) throws Exception {
        Deque<Consumer<Dialog>> left = new ArrayDeque<>(Arrays.asList(answers));
        Dialog[] answered = new Dialog[answers.length];
        SwingUtilities.invokeAndWait(() -> {
            EventQueue.invokeLater(new Runnable() {
                int n;

                public void run() {
                    Dialog d = top();
                    if (d != null && !left.isEmpty() && (n == 0 || answered[n - 1] != d)) {
                        answered[n++] = d;
                        left.poll().accept(d);
                    }
                    if (!left.isEmpty()) {
                        EventQueue.invokeLater(this);
                    }
                }
            });
            action.run();
        });
        if (!left.isEmpty()) {
            throw new AssertionError(left.size() + " dialog(s) expected but not shown");
        }
    }

    /** The innermost showing modal dialog, or null. */
    static Dialog top() {
        Dialog found = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()
                    && (found == null || found.isAncestorOf(w) || w.getOwner() == found)) {
                found = (Dialog) w;
            }
        }
        return found;
    }

    /** The first component of the type inside the container, depth first. */
    public static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
