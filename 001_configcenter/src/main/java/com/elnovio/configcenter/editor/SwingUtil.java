package com.elnovio.configcenter.editor;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Small Swing helpers for the editors' forms.
 */
public class SwingUtil {

  /** Client property holding a field's own border while it is marked as an error. */
  private static final String NORMAL_BORDER = "SwingUtil.normalBorder";

  private SwingUtil() {
  }

  /**
   * Left-aligns the text of a spinner with a default editor.
   */
  public static void allignSpinnerTextLeft(JSpinner spinner) {
    JFormattedTextField textField = getSpinnerTextField(spinner);
    if (textField != null) {
      textField.setHorizontalAlignment(SwingConstants.LEFT);
    }
  }

  /**
   * The text field of a spinner with a default editor, or null for a custom editor.
   */
  public static JFormattedTextField getSpinnerTextField(JSpinner spinner) {
    JComponent editor = spinner.getEditor();
    return editor instanceof JSpinner.DefaultEditor ? ((JSpinner.DefaultEditor) editor).getTextField() : null;
  }

  /**
   * Marks the field when there is an error message: a border of the error color and the message
   * as tool tip. Without a message the field gets its own border back, and the tool tip is
   * cleared; a non-null okColor then colors the border instead.
   */
  public static void markError(JTextField textField, String errorMessage, Color errorColor, Color okColor) {
    Border normal = (Border) textField.getClientProperty(NORMAL_BORDER);
    if (errorMessage != null) {
      if (normal == null) {
        normal = textField.getBorder() != null ? textField.getBorder() : UIManager.getBorder("TextField.border");
        textField.putClientProperty(NORMAL_BORDER, normal);
      }
      textField.setBorder(BorderFactory.createLineBorder(errorColor));
      textField.setToolTipText(errorMessage);
    } else {
      if (okColor != null) {
        textField.setBorder(BorderFactory.createLineBorder(okColor));
      } else if (normal != null) {
        textField.setBorder(normal);
      }
      textField.putClientProperty(NORMAL_BORDER, null);
      textField.setToolTipText(null);
    }
  }
}
