// Stand-in for the host's hint colours.
package com.intellij.codeInsight.hint;

import java.awt.Color;

public class HintUtil {
    public static final Color INFORMATION_COLOR = new Color(253, 254, 226);
}
