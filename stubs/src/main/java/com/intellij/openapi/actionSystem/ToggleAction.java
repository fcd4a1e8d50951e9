// Stand-in for the platform's on/off action: performing it flips isSelected through setSelected.
package com.intellij.openapi.actionSystem;

import javax.swing.*;

public abstract class ToggleAction extends AnAction {
    public static final String SELECTED_PROPERTY = "selected";

    public ToggleAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    public abstract boolean isSelected(AnActionEvent e);

    public abstract void setSelected(AnActionEvent e, boolean state);

    @Override
    public void actionPerformed(AnActionEvent e) {
        boolean state = !isSelected(e);
        setSelected(e, state);
        e.getPresentation().putClientProperty(SELECTED_PROPERTY, Boolean.valueOf(state));
    }

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().putClientProperty(SELECTED_PROPERTY, Boolean.valueOf(isSelected(e)));
    }
}
