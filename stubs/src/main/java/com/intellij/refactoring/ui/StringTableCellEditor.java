// Stand-in for the host's plain text table cell editor.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class StringTableCellEditor extends DefaultCellEditor {
    public StringTableCellEditor(Project project) {
        super(new JTextField());
        setClickCountToStart(2);
    }
}
