// Stand-in for the host's button behaviour: tracks hover and press on a component and runs execute() on click.
package com.intellij.util.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class BaseButtonBehavior {
    private final JComponent myComponent;
    private boolean myHovered;
    private boolean myPressedByMouse;

    /**
     * This stub ignores the deadzone argument, so a click counts even right after the component
     * appears. The platform's behaviour ignores presses that fall inside the deadzone.
     */
    public BaseButtonBehavior(JComponent component, TimedDeadzone deadzone) {
        myComponent = component;
        MouseAdapter listener = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setHovered(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setHovered(false);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    setPressed(true);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                boolean wasPressed = myPressedByMouse;
                setPressed(false);
                if (wasPressed && myHovered && myComponent.isEnabled()) {
                    execute(e);
                }
            }
        };
        component.addMouseListener(listener);
    }

    private void setHovered(boolean hovered) {
        myHovered = hovered;
        myComponent.repaint();
    }

    private void setPressed(boolean pressed) {
        myPressedByMouse = pressed;
        myComponent.repaint();
    }

    public boolean isHovered() {
        return myHovered;
    }

    public boolean isPressedByMouse() {
        return myPressedByMouse;
    }

    protected abstract void execute(MouseEvent e);
}
