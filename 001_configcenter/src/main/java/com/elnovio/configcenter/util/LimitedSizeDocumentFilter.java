package com.elnovio.configcenter.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that keeps a document at most a given number of characters long. Edits that
 * would make it longer are refused with a beep.
 */
public class LimitedSizeDocumentFilter extends DocumentFilter {
  private final int _maxSize;

  public LimitedSizeDocumentFilter( int maxSize ) {
    _maxSize = maxSize;
  }

  @Override
  public void insertString( FilterBypass fb, int offset, String text, AttributeSet attr ) throws BadLocationException {
    if( text != null && fb.getDocument().getLength() + text.length() > _maxSize ) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    super.insertString( fb, offset, text, attr );
  }

  @Override
  public void replace( FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException {
    int added = text == null ? 0 : text.length();
    if( fb.getDocument().getLength() - length + added > _maxSize ) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    super.replace( fb, offset, length, text, attrs );
  }
}
