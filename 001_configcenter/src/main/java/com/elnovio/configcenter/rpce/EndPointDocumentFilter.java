package com.elnovio.configcenter.rpce;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets a field of the end point editor change only when the end point file can be edited; the
 * controller asks to make it writable first. Refused edits leave the text as it was.
 */
public class EndPointDocumentFilter extends DocumentFilter
{
  private final WebServiceController _ctrl;

  public EndPointDocumentFilter( WebServiceController ctrl )
  {
    _ctrl = ctrl;
  }

  @Override
  public void insertString( FilterBypass fb, int offset, String text, AttributeSet attr ) throws BadLocationException
  {
    if( _ctrl.acceptForEdit() )
    {
      super.insertString( fb, offset, text, attr );
    }
  }

  @Override
  public void remove( FilterBypass fb, int offset, int length ) throws BadLocationException
  {
    if( _ctrl.acceptForEdit() )
    {
      super.remove( fb, offset, length );
    }
  }

  @Override
  public void replace( FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException
  {
    if( _ctrl.acceptForEdit() )
    {
      super.replace( fb, offset, length, text, attrs );
    }
  }
}
