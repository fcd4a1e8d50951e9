package com.elnovio.configcenter.util;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that accepts only identifiers: a letter or underscore first, then letters, digits
 * and underscores. Optionally dots (qualified names such as entity.Claim) and dashes are allowed
 * after the first character. Other input is refused with a beep.
 */
public class IdentifierTextField extends JTextField {
  private final boolean _bAllowDots;
  private final boolean _bAllowDashes;

  public IdentifierTextField() {
    this( false, false );
  }

  public IdentifierTextField( boolean bAllowDots ) {
    this( bAllowDots, false );
  }

  public IdentifierTextField( boolean bAllowDots, boolean bAllowDashes ) {
    _bAllowDots = bAllowDots;
    _bAllowDashes = bAllowDashes;
    ((AbstractDocument)getDocument()).setDocumentFilter( new IdentifierFilter() );
  }

  /**
   * True when the text is a valid value for this field (the empty text included).
   */
  boolean isIdentifier( String text ) {
    for( int i = 0; i < text.length(); i++ ) {
      char c = text.charAt( i );
      boolean ok = i == 0 ? Character.isJavaIdentifierStart( c ) && c != '$'
                          : (Character.isJavaIdentifierPart( c ) && c != '$')
                            || (_bAllowDots && c == '.')
                            || (_bAllowDashes && c == '-');
      if( !ok ) {
        return false;
      }
    }
    return true;
  }

  private class IdentifierFilter extends DocumentFilter {
    @Override
    public void insertString( FilterBypass fb, int offset, String text, AttributeSet attr ) throws BadLocationException {
      replace( fb, offset, 0, text, attr );
    }

    @Override
    public void remove( FilterBypass fb, int offset, int length ) throws BadLocationException {
      replace( fb, offset, length, "", null );
    }

    @Override
    public void replace( FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException {
      String current = fb.getDocument().getText( 0, fb.getDocument().getLength() );
      String result = current.substring( 0, offset ) + (text == null ? "" : text) + current.substring( offset + length );
      if( !isIdentifier( result ) ) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      super.replace( fb, offset, length, text, attrs );
    }
  }
}
