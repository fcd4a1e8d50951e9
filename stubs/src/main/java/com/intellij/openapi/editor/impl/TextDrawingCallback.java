// Stand-in for the platform's callback that draws editor text.
package com.intellij.openapi.editor.impl;

import java.awt.*;

public interface TextDrawingCallback {
    void drawChars(Graphics g, char[] data, int start, int end, int x, int y, Color color);
}
