// Stand-in for the platform's popup window handle.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import com.intellij.ui.awt.RelativePoint;

import java.awt.*;

public interface JBPopup extends Disposable {
    void show(RelativePoint point);

    void showUnderneathOf(Component component);

    void cancel();
}
