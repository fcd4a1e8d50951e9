// Stand-in for the platform's kinds of notification message (error, warning, info) with their colours.
package com.intellij.openapi.ui;

import javax.swing.*;
import java.awt.*;

public class MessageType {
    public static final MessageType ERROR = new MessageType(UIManager.getIcon("OptionPane.errorIcon"), new Color(0xffcccc), new Color(0xff6666));
    public static final MessageType WARNING = new MessageType(UIManager.getIcon("OptionPane.warningIcon"), new Color(0xf9f78e), new Color(0xc8c85a));
    public static final MessageType INFO = new MessageType(UIManager.getIcon("OptionPane.informationIcon"), new Color(0xbaeeba), new Color(0x68a068));

    private final Icon myDefaultIcon;
    private final Color myPopupBackground;
    private final Color myBorderColor;

    private MessageType(Icon defaultIcon, Color popupBackground, Color borderColor) {
        myDefaultIcon = defaultIcon;
        myPopupBackground = popupBackground;
        myBorderColor = borderColor;
    }

    public Icon getDefaultIcon() {
        return myDefaultIcon;
    }

    public Color getPopupBackground() {
        return myPopupBackground;
    }

    public Color getBorderColor() {
        return myBorderColor;
    }
}
