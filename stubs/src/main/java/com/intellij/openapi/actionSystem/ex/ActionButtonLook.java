// Stand-in for the platform's painter of toolbar button backgrounds and borders.
package com.intellij.openapi.actionSystem.ex;

import javax.swing.*;
import java.awt.*;

public abstract class ActionButtonLook {
    public static final ActionButtonLook IDEA_LOOK = new ActionButtonLook() {
    };

    public void paintBackground(Graphics g, JComponent component) {
        g.setColor(component.getBackground());
        g.fillRect(0, 0, component.getWidth(), component.getHeight());
    }

    public void paintBorder(Graphics g, JComponent component) {
        if (component.getMousePosition() != null) {
            g.setColor(component.getForeground());
            g.drawRect(0, 0, component.getWidth() - 1, component.getHeight() - 1);
        }
    }
}
