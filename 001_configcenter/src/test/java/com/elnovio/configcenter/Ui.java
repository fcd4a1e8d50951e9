package com.elnovio.configcenter;

import com.intellij.ide.IdeEventQueue;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Dialog;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.function.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Finds components in a Swing tree, runs code on the event thread and waits for modal dialogs. */
public final class Ui {
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step on the event thread and rethrows what it throws. */
    public static void edt(Step step) throws Exception {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    step.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause() instanceof RuntimeException && e.getCause().getCause() != null ? e.getCause().getCause() : e.getCause();
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw t instanceof Exception ? (Exception) t : new RuntimeException(t);
        }
    }

    public static <T extends Component> List<T> findAll(Component root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && test.test(type.cast(root))) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(findAll(child, type, test));
            }
        }
        return found;
    }

    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        List<T> found = findAll(root, type, test);
        if (found.isEmpty()) {
            throw new AssertionError("no " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    /** Opens the menu, clicks its enabled item of that text, and closes the menu. */
    public static void clickMenu(JMenu menu, String item) {
        menu.setSelected(true);
        find(menu.getPopupMenu(), AbstractButton.class, b -> item.equals(b.getText()) && b.isEnabled()).doClick();
        menu.setSelected(false);
    }

    /** Clicks the button whose text or tool tip is the given one. */
    public static void click(Component root, String label) {
        find(root, AbstractButton.class, b -> label.equals(b.getText()) || label.equals(b.getToolTipText())).doClick();
    }

    /** The items of the first list under the root, as it shows them. */
    public static List<String> items(Component root) {
        JList<?> list = find(root, JList.class, l -> true);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            items.add(String.valueOf(list.getModel().getElementAt(i)));
        }
        return items;
    }

    /** Selects the item of the first list under the root and double-clicks it. */
    public static void doubleClick(Component root, String item) {
        JList<?> list = find(root, JList.class, l -> true);
        list.setSelectedIndex(items(root).indexOf(item));
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
    }

    /** Asks the focus for the component until it has it, and still has it a moment later (up to 10 s). */
    public static void focus(Component component) throws Exception {
        for (int i = 0, held = 0; i < 200 && held < 3; i++) {
            held = component.isFocusOwner() ? held + 1 : 0;
            if (held == 0) {
                edt(component::requestFocusInWindow);
            }
            Thread.sleep(50);
        }
    }

    /** Waits, at most 10 s, until the focus settles in the component (or inside it): whether it did. */
    public static boolean awaitFocus(Component component) throws Exception {
        for (int i = 0; i < 200; i++) {
            Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (owner != null && SwingUtilities.isDescendingFrom(owner, component)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Presses and releases the mouse on the tab of the index, as a click on it does (call on the event thread). */
    public static void clickTab(JTabbedPane tabs, int index) {
        Rectangle tab = tabs.getBoundsAt(index);
        for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            tabs.dispatchEvent(new MouseEvent(tabs, id, 0, 0, tab.x + 5, tab.y + 5, 1, false, MouseEvent.BUTTON1));
        }
    }

    /** Presses Ctrl and the key on the component through the host's event queue, as a user does. */
    public static void ctrlKey(Component component, int key) throws Exception {
        edt(() -> IdeEventQueue.getInstance().dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, 0,
                InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Types the text into the field and lets it lose focus, which commits a bound field. */
    public static void type(JTextField field, String text) {
        field.setText(text);
        for (FocusListener l : field.getFocusListeners()) {
            l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    /** An event for the action whose data context holds the given entries (data id -> value). */
    public static AnActionEvent event(AnAction action, Map<String, Object> data) {
        DataContext context = data::get;
        return AnActionEvent.createFromDataContext("test", action.getTemplatePresentation().clone(), context);
    }

    /** Waits (up to 30 s) until a showing dialog of the type (and the title, if not null) is open. */
    public static <T extends JDialog> T awaitDialog(Class<T> type, String title) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(type.cast(w).getTitle()))) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Waits up to 60 s for the thread; on time-out closes every window and fails. */
    public static void join(Thread t) throws InterruptedException {
        t.join(60000);
        if (t.isAlive()) {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            throw new AssertionError("still running after 60 s");
        }
    }

    /** Starts the step on the event thread without waiting (it may open a modal dialog); join(t) waits for it. */
    public static Thread async(Step step, List<Throwable> failures) {
        Thread t = new Thread(() -> {
            try {
                edt(step);
            } catch (Throwable e) {
                failures.add(e);
            }
        });
        t.start();
        return t;
    }

    /** Runs code on the event thread that opens modal dialogs, answering each dialog in turn from inside its modal loop. */
    @SafeVarargs
    public static void answerModals(Runnable action, Consumer<Dialog>... answers) throws Exception {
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

    /** The newest showing modal dialog (the last one opened), or null. */
    static Dialog top() {
        Dialog found = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) {
                found = (Dialog) w;
            }
        }
        return found;
    }
}
