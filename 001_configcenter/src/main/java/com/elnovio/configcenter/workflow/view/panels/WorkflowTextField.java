/*
 * A JTextField whose document accepts an edit only when the whole resulting text contains just
 * letters, underscores, digits (unless disabled) and spaces (only if enabled), and fits within
 * maxLength when that is positive. Rejected edits beep and change nothing.
 */
package com.elnovio.configcenter.workflow.view.panels;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class WorkflowTextField extends JTextField {
  private boolean allowNumbers = true;
  /**
   * Zero or negative means no length limit.
   */
  private int maxLength = 0;
  private boolean allowSpaces = false;

  public WorkflowTextField() {
  }

  public WorkflowTextField(int maxLength) {
    this.maxLength = maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  protected Document createDefaultModel() {
    // The document reads the flags at edit time, so setters affect only later edits.
    return new WorkflowTextModel();
  }

  public void setAllowNumbers(boolean allowNumbers) {
    this.allowNumbers = allowNumbers;
  }

  public void setAllowSpaces(boolean allowSpaces) {
    this.allowSpaces = allowSpaces;
  }

  private class WorkflowTextModel extends PlainDocument {
    public void replace(int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
      // Pure deletions are never checked and always succeed.
      if ((str == null) || (str.length() == 0)) {  // nothing to insert, only remove the old range
        super.replace(offset, length, str, attrs);
        return;
      }

      // Builds the text as it would read after the edit, so checks see the whole result.
      StringBuffer strbText = getText(offset, length, str);
      if (isBadString(strbText)) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      // With maxLength 5, typing "f" into "abcde" gives 6 characters and is rejected.
      if (exceedsMaxLength(strbText)) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      super.replace(offset, length, str, attrs);
    }

    private boolean exceedsMaxLength(StringBuffer strbText) {
      return ((maxLength > 0) && (strbText.length() > maxLength));
    }

    private boolean isBadString(StringBuffer strbText) {
      for (int i = 0; i < strbText.length(); i++) {
        char c = strbText.charAt(i);

        if (!characterIsValid(c, i)) {
          return true;
        }
      }
      return false;
    }

    private StringBuffer getText(int iOffset, int iLength, String str) {
      String strText = WorkflowTextField.this.getText();
      StringBuffer strbText = new StringBuffer(strText == null ? "" : strText);
      // An offset past the end appends instead.
      if (iOffset <= strbText.length()) {
        strbText.replace(iOffset, iOffset + iLength, str);
      } else {
        strbText.append(str);
      }

      return strbText;
    }
  }

  /**
   * Receives each character with its index in the resulting text. Character.isLetter also accepts
   * non-ASCII letters such as 'é'. isSpaceChar covers Unicode space separators but not tabs.
   */
  protected boolean characterIsValid(char c, int i) {
    return ((c == '_') ||
     (allowNumbers && Character.isDigit(c)) ||
     Character.isLetter(c) ||
     (allowSpaces && Character.isSpaceChar(c))
     );

  }
}
