// Stand-in for the platform's action drawn in toolbars as a button with its icon and text.
package com.intellij.openapi.roots.ui.configuration.actions;

import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.actionSystem.impl.ActionButtonWithText;

import javax.swing.*;

public abstract class IconWithTextAction extends AnAction implements CustomComponentAction {
    protected IconWithTextAction() {
    }

    protected IconWithTextAction(String text) {
        super(text);
    }

    protected IconWithTextAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @Override
    public JComponent createCustomComponent(Presentation presentation) {
        return new ActionButtonWithText(this, presentation, "toolbar", ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE);
    }
}
