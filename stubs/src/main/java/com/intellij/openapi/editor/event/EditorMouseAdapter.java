// Stand-in for the platform's empty editor mouse listener to override selectively.
package com.intellij.openapi.editor.event;

public abstract class EditorMouseAdapter implements EditorMouseListener {
    @Override
    public void mousePressed(EditorMouseEvent e) {
    }

    @Override
    public void mouseClicked(EditorMouseEvent e) {
    }

    @Override
    public void mouseReleased(EditorMouseEvent e) {
    }

    @Override
    public void mouseEntered(EditorMouseEvent e) {
    }

    @Override
    public void mouseExited(EditorMouseEvent e) {
    }
}
