// Stand-in for the platform's toolbar action shown as a button that pops up the actions of a group.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.*;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class ComboBoxAction extends AnAction implements CustomComponentAction {
    private boolean mySmallVariant = true;

    protected ComboBoxAction() {
    }

    public boolean isSmallVariant() {
        return mySmallVariant;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Object component = e.getPresentation().getClientProperty(CUSTOM_COMPONENT_PROPERTY);
        if (component instanceof ComboBoxButton) {
            ((ComboBoxButton) component).showPopup();
        }
    }

    @Override
    public JComponent createCustomComponent(Presentation presentation) {
        JPanel panel = new JPanel(new BorderLayout());
        ComboBoxButton button = createComboBoxButton(presentation);
        presentation.putClientProperty(CUSTOM_COMPONENT_PROPERTY, button);
        panel.add(button, BorderLayout.CENTER);
        return panel;
    }

    protected ComboBoxButton createComboBoxButton(Presentation presentation) {
        return new ComboBoxButton(presentation);
    }

    protected abstract DefaultActionGroup createPopupActionGroup(JComponent button);

    static DataContext dataContextOf(Component component) {
        try {
            return DataManager.getInstance().getDataContext(component);
        } catch (RuntimeException e) {
            return DataContext.EMPTY_CONTEXT;
        }
    }

    static void fillMenu(JComponent menu, ActionGroup group, Component source) {
        DataContext context = dataContextOf(source);
        for (AnAction action : group.getChildren(null)) {
            if (action instanceof Separator) {
                if (menu instanceof JPopupMenu) {
                    ((JPopupMenu) menu).addSeparator();
                } else {
                    ((JMenu) menu).addSeparator();
                }
                continue;
            }
            Presentation presentation = action.getTemplatePresentation().clone();
            AnActionEvent event = new AnActionEvent(null, context, "popup", presentation, ActionManager.getInstance(), 0);
            action.update(event);
            if (!presentation.isVisible()) {
                continue;
            }
            JMenuItem item;
            if (action instanceof ActionGroup && ((ActionGroup) action).isPopup()) {
                JMenu sub = new JMenu(presentation.getText());
                fillMenu(sub, (ActionGroup) action, source);
                item = sub;
            } else {
                item = new JMenuItem(presentation.getText(), presentation.getIcon());
                item.addActionListener(ev -> action.actionPerformed(
                        new AnActionEvent(null, context, "popup", presentation, ActionManager.getInstance(), 0)));
            }
            item.setEnabled(presentation.isEnabled());
            menu.add(item);
        }
    }

    protected class ComboBoxButton extends JButton {
        private final Presentation myPresentation;
        private boolean myMouseInside;
        private boolean myForcePressed;

        public ComboBoxButton(Presentation presentation) {
            myPresentation = presentation;
            setText(presentation.getText());
            setIcon(presentation.getIcon());
            setEnabled(presentation.isEnabled());
            setHorizontalAlignment(LEFT);
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    myMouseInside = true;
                    repaint();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    myMouseInside = false;
                    repaint();
                }
            });
            addActionListener((ActionEvent e) -> showPopup());
            presentation.addPropertyChangeListener(evt -> {
                setText(myPresentation.getText());
                setIcon(myPresentation.getIcon());
                setEnabled(myPresentation.isEnabled());
                setVisible(myPresentation.isVisible());
                updateButtonSize();
            });
        }

        public void showPopup() {
            myForcePressed = true;
            repaint();
            createPopup(() -> {
                myForcePressed = false;
                repaint();
            }).showUnderneathOf(this);
        }

        /**
         * Builds a plain Swing JPopupMenu from the group and wraps it as a JBPopup, whereas the
         * platform's combo box builds its own action-group list popup through JBPopupFactory.
         */
        protected JBPopup createPopup(Runnable onDispose) {
            DefaultActionGroup group = createPopupActionGroup(this);
            JPopupMenu menu = new JPopupMenu();
            fillMenu(menu, group, this);
            return new MenuPopup(menu, onDispose);
        }

        public void updateButtonSize() {
            invalidate();
            repaint();
        }
    }

    private static final class MenuPopup implements JBPopup {
        private final JPopupMenu myMenu;

        MenuPopup(JPopupMenu menu, Runnable onDispose) {
            myMenu = menu;
            menu.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    onDispose.run();
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        }

        public void show(RelativePoint point) {
            myMenu.show(point.getComponent(), point.getPoint().x, point.getPoint().y);
        }

        public void showUnderneathOf(Component component) {
            myMenu.show(component, 0, component.getHeight());
        }

        public void cancel() {
            myMenu.setVisible(false);
        }

        public void dispose() {
            cancel();
        }
    }
}
