package com.elnovio.configcenter.intellitext;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that lets each edit through only when acceptEdit allows it (for example after
 * the file was made writable). Changes made while the subclass is prompting (such as a reload of
 * the text) pass unchecked, so the prompt is never asked twice.
 */
public abstract class SimpleDocumentFilter extends DocumentFilter {
  /**
   * @param insertedText the text the edit inserts, or null for a removal
   * @return true when the edit may go ahead
   */
  public abstract boolean acceptEdit( String insertedText );

  /**
   * True while acceptEdit is asking the user.
   */
  protected abstract boolean isPromptingForEdit();

  /**
   * The answer of the most recent prompt (the editors' filters override it).
   */
  protected abstract boolean wasLastPromptAccepted();

  private boolean allow( String text ) {
    return isPromptingForEdit() || acceptEdit( text );
  }

  @Override
  public void insertString( FilterBypass fb, int offset, String string, AttributeSet attr ) throws BadLocationException {
    if( allow( string ) ) {
      super.insertString( fb, offset, string, attr );
    }
  }

  @Override
  public void remove( FilterBypass fb, int offset, int length ) throws BadLocationException {
    if( allow( null ) ) {
      super.remove( fb, offset, length );
    }
  }

  @Override
  public void replace( FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException {
    if( allow( text ) ) {
      super.replace( fb, offset, length, text, attrs );
    }
  }
}
