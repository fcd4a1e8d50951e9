// Stand-in for the platform's kinds of notification message (error, warning) with their popup colours.
package com.intellij.openapi.ui;

import javax.swing.*;
import java.awt.*;

public class MessageType {
    public static final MessageType ERROR = new MessageType(UIManager.getIcon("OptionPane.errorIcon"), new Color(0xffcccc), new Color(0xff6666));
    public static final MessageType WARNING = new MessageType(UIManager.getIcon("OptionPane.warningIcon"), new Color(0xf9f78e), new Color(0xc8c85a));
    private final Color myPopupBackground;

    private MessageType(Icon defaultIcon, Color popupBackground, Color borderColor) {
        myPopupBackground = popupBackground;
    }

    public Color getPopupBackground() {
        return myPopupBackground;
    }
}
