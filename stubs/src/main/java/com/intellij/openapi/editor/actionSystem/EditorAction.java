// Stand-in for the platform's base of actions that act on the editor under focus.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.AnAction;

public abstract class EditorAction extends AnAction {
}
