// Stand-in for the host's text field: a plain JTextField.
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
    public JBTextField() {
    }
}
