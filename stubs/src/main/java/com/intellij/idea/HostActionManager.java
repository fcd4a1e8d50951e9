// The host's action manager: actions by id, Swing menus, popups and toolbars built from action groups
// (each item updated against the data context when shown, a toolbar's again after each click, key and focus
// change; custom components and popup groups in toolbars), and the action listeners told of every run.
package com.intellij.idea;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.ActionCallback;

import javax.swing.*;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import java.awt.*;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class HostActionManager extends ActionManager {
    private final Map<String, AnAction> myActions = new LinkedHashMap<>();
    private final Map<AnAction, String> myIds = new IdentityHashMap<>();
    private final List<AnActionListener> myListeners = new CopyOnWriteArrayList<>();

    @Override
    public AnAction getAction(String id) {
        return myActions.get(id);
    }

    @Override
    public AnAction getActionOrStub(String id) {
        return getAction(id);
    }

    @Override
    public String getId(AnAction action) {
        return myIds.get(action);
    }

    @Override
    public void registerAction(String id, AnAction action) {
        if (myActions.containsKey(id)) {
            throw new IllegalStateException("action id already registered: " + id);
        }
        myActions.put(id, action);
        myIds.put(action, id);
    }

    /**
     * The plugin id is ignored, so no action is recorded as belonging to a plugin; registration
     * goes the same way as without one.
     */
    @Override
    public void registerAction(String id, AnAction action, PluginId pluginId) {
        registerAction(id, action);
    }

    @Override
    public void unregisterAction(String id) {
        AnAction action = myActions.remove(id);
        if (action != null) {
            myIds.remove(action);
        }
    }

    @Override
    public String[] getActionIds(String prefix) {
        return myActions.keySet().stream().filter(id -> id.startsWith(prefix)).toArray(String[]::new);
    }

    @Override
    public boolean isGroup(String id) {
        return getAction(id) instanceof ActionGroup;
    }

    @Override
    public void addAnActionListener(AnActionListener listener) {
        myListeners.add(listener);
    }

    @Override
    public void removeAnActionListener(AnActionListener listener) {
        myListeners.remove(listener);
    }

    /**
     * Always null here, so no action has a keyboard shortcut, whereas the platform looks the id up
     * in the active keymap.
     */
    @Override
    public KeyboardShortcut getKeyboardShortcut(String id) {
        return null;
    }

    /**
     * Timer listeners are dropped and never called, unlike the platform, which runs them
     * periodically while the application is active; here, toolbars are refreshed only by the event
     * listener in the static block.
     */
    @Override
    public void addTimerListener(int delay, TimerListener listener) {
    }

    @Override
    public void removeTimerListener(TimerListener listener) {
    }

    /**
     * Transparent timer listeners are dropped as well and never run.
     */
    @Override
    public void addTransparentTimerListener(int delay, TimerListener listener) {
    }

    @Override
    public void removeTransparentTimerListener(TimerListener listener) {
    }

    /**
     * The now flag is ignored and the action is performed at once; the returned callback is DONE
     * even when the update disabled the action or it threw.
     */
    @Override
    public ActionCallback tryToExecute(AnAction action, InputEvent input, Component context, String place, boolean now) {
        perform(action, input, context, place == null ? "unknown" : place);
        return ActionCallback.DONE;
    }

    @Override
    public ActionPopupMenu createActionPopupMenu(String place, ActionGroup group) {
        JPopupMenu menu = new JPopupMenu();
        JComponent[] target = new JComponent[1];
        menu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                menu.removeAll();
                fill(menu, group, place, target[0] != null ? target[0] : menu.getInvoker());
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        // Only these four popup-menu calls do anything here, and a target component set on the
        // menu replaces its invoker as the data context each time it opens.
        return (ActionPopupMenu) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ActionPopupMenu.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getComponent":
                            return menu;
                        case "getPlace":
                            return place;
                        case "getActionGroup":
                            return group;
                        case "setTargetComponent":
                            target[0] = (JComponent) args[0];
                            return null;
                        default:
                            return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                    : method.getName().equals("equals") ? proxy == args[0] : null;
                    }
                });
    }

    @Override
    public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
        JToolBar bar = new JToolBar(horizontal ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
        bar.setFloatable(false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(bar);
        // one presentation and one component per action, kept across updates (custom components follow theirs)
        Map<AnAction, Presentation> presentations = new IdentityHashMap<>();
        Map<AnAction, JComponent> components = new IdentityHashMap<>();
        List<AnAction> shown = new ArrayList<>();
        Runnable update = () -> {
            List<AnAction> visible = new ArrayList<>();
            for (AnAction action : group.getChildren(event(null, bar, place, group.getTemplatePresentation()))) {
                Presentation p = presentations.computeIfAbsent(action, a -> a.getTemplatePresentation().clone());
                if (!(action instanceof Separator)) {
                    try {
                        action.update(event(action, bar, place, p));
                    } catch (Throwable t) {
                        Main.log("update of " + action + " failed: " + t);
                        continue;
                    }
                }
                if (action instanceof Separator || p.isVisible()) {
                    visible.add(action);
                }
            }
            if (!visible.equals(shown)) {
                shown.clear();
                shown.addAll(visible);
                bar.removeAll();
                for (AnAction action : visible) {
                    if (action instanceof Separator) {
                        bar.addSeparator();
                    } else {
                        bar.add(components.computeIfAbsent(action, a -> toolbarComponent(a, presentations.get(a), bar, place)));
                    }
                }
                bar.revalidate();
                bar.repaint();
            }
            for (AnAction action : visible) {
                if (components.get(action) instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) components.get(action);
                    Presentation p = presentations.get(action);
                    button.setEnabled(p.isEnabled());
                    button.setToolTipText(p.getText());
                    if (p.getIcon() != null) {
                        button.setIcon(p.getIcon());
                    } else {
                        button.setText(p.getText());
                    }
                }
            }
        };
        update.run();
        bar.putClientProperty(HostActionManager.class, update);
        TOOLBARS.add(bar);
        return (ActionToolbar) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ActionToolbar.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getComponent":
                            return panel; // a JPanel, as the real toolbar is (callers cast to it)
                        case "updateActionsImmediately":
                            update.run();
                            return null;
                        case "getActions":
                            return Arrays.asList(group.getChildren(null));
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        // Every other toolbar call does nothing and gives false, 0 or null,
                        // including setTargetComponent; so, unlike the platform's toolbar, updates
                        // and clicks always take their data context from the tool bar itself and
                        // never from a target component the caller sets.
                        default:
                            Class<?> r = method.getReturnType();
                            return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                    }
                });
    }

    // the toolbars made, each with its update (its client property), re-run after each click, key and focus change
    private static final Set<JToolBar> TOOLBARS = Collections.newSetFromMap(new WeakHashMap<>());
    private static boolean ourUpdateQueued;

    static {
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
                int id = e.getID();
                if ((id == MouseEvent.MOUSE_RELEASED || id == KeyEvent.KEY_RELEASED || id == FocusEvent.FOCUS_GAINED) && !ourUpdateQueued) {
                    ourUpdateQueued = true;
                    SwingUtilities.invokeLater(() -> {
                        ourUpdateQueued = false;
                        for (JToolBar toolbar : new ArrayList<>(TOOLBARS)) {
                            if (toolbar.isShowing()) {
                                ((Runnable) toolbar.getClientProperty(HostActionManager.class)).run();
                            }
                        }
                    });
                }
            }, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
        }
    }

    /** A custom-component action's own component, a button popping up a popup group's actions, else a plain button. */
    private JComponent toolbarComponent(AnAction action, Presentation presentation, JToolBar bar, String place) {
        if (action instanceof CustomComponentAction) {
            return ((CustomComponentAction) action).createCustomComponent(presentation);
        }
        JButton button = new JButton();
        if (action instanceof ActionGroup && ((ActionGroup) action).isPopup()) {
            button.addActionListener(a -> {
                JPopupMenu menu = new JPopupMenu();
                fill(menu, (ActionGroup) action, place, button);
                menu.show(button, 0, button.getHeight());
            });
        } else {
            button.addActionListener(a -> perform(action, new MouseEvent(button, MouseEvent.MOUSE_CLICKED, a.getWhen(),
                    a.getModifiers(), 0, 0, 1, false), bar, place)); // the click on the button, as the platform's
        }
        return button;
    }

    @Override
    public JComponent createButtonToolbar(String place, ActionGroup group) {
        return createActionToolbar(place, group, true).getComponent();
    }

    /** A menu of the group's visible children, rebuilt each time it opens, for the context (null: the focused component). */
    JMenu menu(ActionGroup group, String place, Component context) {
        JMenu menu = new JMenu(group.getTemplatePresentation().getText());
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                menu.getPopupMenu().removeAll();
                fill(menu.getPopupMenu(), group, place, context != null ? context
                        : KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner());
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    /** Adds the visible children of the group: popup groups as sub-menus, other groups inline. */
    void fill(JPopupMenu menu, ActionGroup group, String place, Component context) {
        for (AnAction action : group.getChildren(event(group, context, place, null))) {
            if (action instanceof Separator) {
                if (menu.getComponentCount() > 0 && !(menu.getComponent(menu.getComponentCount() - 1) instanceof JSeparator)) {
                    menu.addSeparator();
                }
                continue;
            }
            AnActionEvent e = event(action, context, place, null);
            try {
                action.update(e);
            } catch (Throwable t) {
                Main.log("update of " + getId(action) + " failed: " + t);
                continue;
            }
            Presentation p = e.getPresentation();
            if (!p.isVisible()) {
                continue;
            }
            if (action instanceof ActionGroup && ((ActionGroup) action).isPopup()) {
                JMenu sub = menu((ActionGroup) action, place, context);
                sub.setText(p.getText());
                menu.add(sub);
            } else if (action instanceof ActionGroup) {
                fill(menu, (ActionGroup) action, place, context);
            } else {
                JMenuItem item = new JMenuItem(p.getText(), p.getIcon());
                item.setEnabled(p.isEnabled());
                item.setToolTipText(p.getDescription());
                item.addActionListener(a -> {
                    // an open menu bar menu holds the focus in the root pane: the item runs once the focus is back
                    // on its context, as the platform runs it when the focus settles, write-safe as its later calls
                    Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                    if ("MainMenu".equals(place) && owner instanceof JRootPane && context != null && context != owner && context.isFocusable()
                            && SwingUtilities.getRootPane(context) == owner && context.requestFocusInWindow()) {
                        Main.later(() -> perform(action, null, context, place));
                    } else {
                        perform(action, null, context, place);
                    }
                });
                menu.add(item);
            }
        }
    }

    AnActionEvent event(AnAction action, Component context, String place, Presentation presentation) {
        Presentation p = presentation != null ? presentation
                : action == null ? new Presentation() : action.getTemplatePresentation().clone();
        return new AnActionEvent(null, DataManager.getInstance().getDataContext(context), place, p, this, 0);
    }

    /** Updates the action and, when enabled, runs it between the listeners' before and after calls. */
    void perform(AnAction action, InputEvent input, Component context, String place) {
        AnActionEvent e = new AnActionEvent(input, DataManager.getInstance().getDataContext(context), place,
                action.getTemplatePresentation().clone(), this, 0);
        try {
            action.update(e);
            if (!e.getPresentation().isEnabled()) {
                return;
            }
            for (AnActionListener listener : myListeners) {
                listener.beforeActionPerformed(action, e.getDataContext(), e);
            }
            action.actionPerformed(e);
            for (AnActionListener listener : myListeners) {
                listener.afterActionPerformed(action, e.getDataContext(), e);
            }
        } catch (Throwable t) {
            Main.log("action " + getId(action) + " failed: " + t);
            t.printStackTrace();
            JOptionPane.showMessageDialog(context, String.valueOf(t), "Action failed", JOptionPane.ERROR_MESSAGE);
        }
    }
}
