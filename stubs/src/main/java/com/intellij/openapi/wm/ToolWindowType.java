// Stand-in for the platform's tool window display modes.
package com.intellij.openapi.wm;

public enum ToolWindowType {
    DOCKED, FLOATING, SLIDING, WINDOWED
}
