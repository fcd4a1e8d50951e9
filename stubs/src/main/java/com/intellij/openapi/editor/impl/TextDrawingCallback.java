// Stand-in for the platform's callback that draws editor text.
package com.intellij.openapi.editor.impl;

import java.awt.*;

public interface TextDrawingCallback {
}
