/*
 * Plain text document for cell editors that applies user replacements and removals only when the
 * edit predicate accepts. Editor setup code sets the init flag so loaded values get in regardless.
 * The document records whether any user edit got through, and editors read isChanged to choose
 * between committing and cancelling.
 */
package com.elnovio.configcenter.metadata.table;

import com.elnovio.configcenter.metadata.ActionPredicate;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class CellEditorDocument extends PlainDocument {
  private final ActionPredicate myEditPredicate;
  private boolean myInitCellEditor;
  private boolean myChanged;

  CellEditorDocument(ActionPredicate editPredicate) {
    myEditPredicate = editPredicate;
  }

  @Override
  public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
    String oldText = getText(offset, length);
    // Replacing text with identical text is skipped entirely, so it neither fires document events
    // nor marks the document changed.
    if (!oldText.equals(text) && (myInitCellEditor || (myEditPredicate != null && myEditPredicate.accept()))) {
      super.replace(offset, length, text, attrs);
      if (!myInitCellEditor) {
        myChanged = true;
      }
    }
  }

  @Override
  public void remove(int offs, int len) throws BadLocationException {
    // Zero-length removals are ignored, and a null predicate blocks all user removals.
    if (len > 0 && (myInitCellEditor || (myEditPredicate != null && myEditPredicate.accept()))) {
      super.remove(offs, len);
      if (!myInitCellEditor) {
        myChanged = true;
      }
    }
  }

  public boolean isChanged() {
    return myChanged;
  }

  public void setInitCellEditor(boolean value) {
    myInitCellEditor = value;
  }

  public boolean isInitCellEditor() {
    return myInitCellEditor;
  }
}
