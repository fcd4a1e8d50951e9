/*
 * A text field that accepts only an integer, or a decimal when built with a double, optionally
 * non-negative. Its document filter first asks the controller for edit permission, applies each
 * edit, marks the controller dirty, then undoes insertions whose resulting whole text does not
 * parse. getIntValue and getDoubleValue read the value back, giving 0 for text that does not
 * parse, such as an empty field.
 */
package com.elnovio.configcenter.workflow.view.panels;

import com.elnovio.configcenter.workflow.controller.WorkflowProcessController;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class WorkflowNumberField extends JTextField {
  private WorkflowProcessController _controller;
  private boolean _allowDecimal;
  private boolean _mustBePositive;

  public WorkflowNumberField(WorkflowProcessController controller, Integer initialValue, boolean mustBePositive, int size) {
    super(size);
    _controller = controller;
    _allowDecimal  = false;
    _mustBePositive = mustBePositive;
    // The filter is installed only after setText, so the initial value is neither validated nor
    // reported to the controller.
    if (initialValue != null) {
      setText(Integer.toString(initialValue));
    }

    ((AbstractDocument) getDocument()).setDocumentFilter(new NumberDocumentFilter());
  }

  public WorkflowNumberField(WorkflowProcessController controller, double initialValue, boolean mustBePositive, int size) {
    super(size);
    _controller = controller;
    _allowDecimal  = true;
    _mustBePositive = mustBePositive;
    // Always sets text, e.g. 5 becomes "5.0".
    setText(Double.toString(initialValue));

    ((AbstractDocument) getDocument()).setDocumentFilter(new NumberDocumentFilter());
  }

  public int getIntValue() {
    // Truncates toward zero, e.g. "3.9" gives 3.
    return (int) getDoubleValue();
  }

  /**
   * Empty or partial text such as "-" yields 0.0.
   */
  public double getDoubleValue() {
    try {
      return Double.parseDouble(getText());
    } catch (NumberFormatException e) {
      // ignored
    }
    return 0.0;
  }

  private class NumberDocumentFilter extends DocumentFilter {
    @Override
    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
      // do nothing if not editable
      if ((_controller != null) && (!_controller.tryToEdit())) {
        return;
      }

      // call controller
      if (_controller != null) {
        _controller.markDirty(false);
      }
      super.remove(fb, offset, length);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
      // do nothing if not editable
      if ((_controller != null) && (!_controller.tryToEdit())) {
        return;
      }

      // The removal is applied directly. innerInsert then marks the view dirty.
      // If the inserted text is rejected, the removed text is put back.
      String removed = fb.getDocument().getText(offset, length);
      super.remove(fb, offset, length);
      // Length after the removal plus the inserted characters. With "123" and "12" selected,
      // typing "x" gives expected 2; "x3" is rejected, the length stays 1, and "12" is restored.
      int expectedLength = fb.getDocument().getLength() + (text == null ? 0 : text.length());
      innerInsert(fb, offset, text, attrs);
      if (fb.getDocument().getLength() != expectedLength) {
        super.insertString(fb, offset, removed, attrs);
      }
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
      // do nothing if not editable
      if ((_controller != null) && (!_controller.tryToEdit())) {
        return;
      }

      innerInsert(fb, offset, text, attrs);
    }

    /**
     * Validates the field's whole text after insertion and on failure removes exactly the inserted
     * characters; markDirty runs even when the insertion is then undone.
     */
    private void innerInsert(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
      super.insertString(fb, offset, text, attrs);

      if (_controller != null) {
        _controller.markDirty(false);
      }

      // undo the insertion if the result is not a valid number
      if (!isTextValid(getText())) {
        super.remove(fb, offset, text.length());
      }
    }

    /**
     * Typing "-" into an empty field fails both parses and is undone. Double.parseDouble accepts
     * forms such as "1e3", so decimal mode allows them.
     */
    private boolean isTextValid(String text) {
      if (_allowDecimal) {
        try {
          double d = Double.parseDouble(text);
          if (_mustBePositive && (d < 0)) {
            return false;
          }
        } catch (NumberFormatException e) {
          return false;
        }

      } else {
        try {
          int i = Integer.parseInt(text);
          if (_mustBePositive && (i < 0)) {
            return false;
          }
        } catch (NumberFormatException e) {
          return false;
        }
      }
      return true;
    }
  }
}
