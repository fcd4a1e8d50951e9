// Stand-in for the platform's editor gutter component type.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.EditorGutter;

import javax.swing.*;

public abstract class EditorGutterComponentEx extends JComponent implements EditorGutter {
}
