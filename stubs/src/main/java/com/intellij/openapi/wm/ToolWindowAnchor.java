// Stand-in for the platform's side of the frame a tool window is attached to.
package com.intellij.openapi.wm;

public final class ToolWindowAnchor {
    public static final ToolWindowAnchor LEFT = new ToolWindowAnchor("left");
    public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor("bottom");
    public static final ToolWindowAnchor RIGHT = new ToolWindowAnchor("right");

    private final String myText;

    private ToolWindowAnchor(String text) {
        myText = text;
    }

    @Override
    public String toString() {
        return myText;
    }
}
