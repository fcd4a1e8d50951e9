// Stand-in for the platform's action that paints itself with its own toolbar component.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.*;

public interface CustomComponentAction {
    String CUSTOM_COMPONENT_PROPERTY = "customComponent";

    JComponent createCustomComponent(Presentation presentation);
}
