// Stand-in for the platform's toolbar button showing an action's text; a click performs the action.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.*;

import javax.swing.*;
import java.awt.*;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Nothing here paints, so this stub shows neither icon nor text on screen, unlike the platform's
 * button, which paints the action's icon and text.
 */
public class ActionButtonWithText extends JComponent {
    protected final AnAction myAction;
    protected final Presentation myPresentation;
    private final String myPlace;

    public ActionButtonWithText(AnAction action, Presentation presentation, String place, Dimension minimumSize) {
        myAction = action;
        myPresentation = presentation;
        myPlace = place;
        setMinimumSize(minimumSize);
        setOpaque(false);
        presentation.addPropertyChangeListener(e -> {
            setVisible(myPresentation.isVisible());
            revalidate();
            repaint();
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isButtonEnabled()) {
                    performAction(e);
                }
            }
        });
    }

    private void performAction(MouseEvent e) {
        DataContext context;
        try {
            context = DataManager.getInstance().getDataContext(this);
        } catch (RuntimeException ex) {
            context = DataContext.EMPTY_CONTEXT;
        }
        AnActionEvent event = new AnActionEvent(e, context, myPlace, myPresentation, ActionManager.getInstance(), e.getModifiers());
        myAction.actionPerformed(event);
    }

    public boolean isButtonEnabled() {
        return myPresentation.isEnabled();
    }

    /**
     * The size comes from the text alone plus a 10 by 4 pixel margin, leaving out the icon that
     * the platform's button makes room for.
     */
    @Override
    public Dimension getPreferredSize() {
        String text = myPresentation.getText() == null ? "" : myPresentation.getText();
        FontMetrics fm = getFontMetrics(getFont() == null ? UIManager.getFont("Label.font") : getFont());
        Dimension min = getMinimumSize();
        return new Dimension(Math.max(min.width, fm.stringWidth(text) + 10), Math.max(min.height, fm.getHeight() + 4));
    }
}
