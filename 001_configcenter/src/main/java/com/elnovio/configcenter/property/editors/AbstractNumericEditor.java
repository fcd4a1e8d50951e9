/*
 * Text-field property editor for numbers, with subclasses supplying the parsing in getValueForText
 * and the non-numeric text that is allowed. A document filter refuses any edit whose resulting
 * text is not numeric, and the document listener copies each accepted edit into _strValue. Losing
 * focus commits: the text is parsed, and then either a change event fires against the last
 * committed value or the field reverts to it. setValue from outside goes through the same
 * changeString path but also updates the field and the committed value.
 */
package com.elnovio.configcenter.property.editors;

import com.elnovio.configcenter.intellitext.SimpleDocumentFilter;
import com.elnovio.configcenter.property.DefaultPropertiesEditorPanel;
import com.elnovio.configcenter.property.IPropertyEditor;
import com.elnovio.configcenter.property.IPropertyEditorContainer;
import com.elnovio.configcenter.property.PropertyCellEditor;

import gw.pl.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Baseclass for numeric editors
 */
public abstract class AbstractNumericEditor<T> extends BaseEditor
{
  /**
   * Current text, null whenever the field is empty.
   */
  private String _strValue;
  /**
   * Last committed value; change events are fired relative to this, and invalid text reverts to
   * it.
   */
  private String _oldValue;
  private NumericCellEditor _cellEditor = new NumericCellEditor();
  private boolean _bReadonly;

  public AbstractNumericEditor()
  {
  }

  public void setValue( Object value )
  {
    _cellEditor.changeString( StringUtil.asStringOrNull(value), true );
  }

  public  String getValue()
  {
    return _strValue;
  }

  public void clearValue()
  {
    _cellEditor.clearValue();
  }

  public boolean isReadonly()
  {
    return _bReadonly;
  }

  public void setReadonly( boolean bReadonly )
  {
    _bReadonly = bReadonly;
    _cellEditor.setReadOnly( bReadonly );
  }

  protected abstract boolean acceptNonNumeric( String text );

  protected abstract T getValueForText( String textValue );

  public PropertyCellEditor getPropertyCellEditor()
  {
    return _cellEditor;
  }

  public void activate()
  {
    _cellEditor._editor.requestFocusInWindow();
  }

  /**
   * Null text skips parsing and commits as a cleared value. Text that acceptNonNumeric let through
   * but getValueForText rejects is replaced by the old value, and no event fires.
   * firePropertyChange itself stays silent when the old and new values are equal.
   */
  private void handlePropertyUpdate()
  {
    if( _strValue != null )
    {
      try
      {
        getValueForText( _strValue );
      }
      catch( NumberFormatException e )
      {
        setValue( _oldValue );
        _strValue = _oldValue;
        return;
      }
    }

    firePropertyChange( _oldValue, _strValue );
    _oldValue = _strValue;
  }

  private class NumericCellEditor extends PropertyCellEditor implements FocusListener
  {
    private JTextField _editor;
    private boolean _settingNull;

    private NumericCellEditor()
    {
      initUi();
    }

    private void initUi()
    {
      setLayout( new BorderLayout() );

      _editor = new JTextField()
      {
        // Tab inside a DefaultPropertiesEditorPanel moves to the panel's next editor rather than
        // to the next Swing focus component.
        public void transferFocus()
        {
          IPropertyEditorContainer propertyEditorContainer = AbstractNumericEditor.this.getPropertyEditorContainer();
          if( propertyEditorContainer instanceof DefaultPropertiesEditorPanel )
          {
            ((DefaultPropertiesEditorPanel)propertyEditorContainer).selectNextEditor( AbstractNumericEditor.this );
          }
          else
          {
            super.transferFocus();
          }
        }
      };
      _editor.setBorder( BorderFactory.createEmptyBorder( 1, 2, 1, 2 ) );
      _editor.getDocument().addDocumentListener( new DocumentHandler() );
      _editor.setEditable( !_bReadonly );
      _editor.addFocusListener( this );
      _editor.addKeyListener( this );
      ((AbstractDocument)_editor.getDocument()).setDocumentFilter( new DocumentEditFilter() );
      add( _editor, BorderLayout.CENTER );
    }

    /**
     * Equal values return early, only syncing the committed value when the call came from
     * setValue. Empty text is stored as null, so "" and null count as the same value. Each real
     * change fires a start-of-change event; the change event itself waits for focus loss.
     */
    private void changeString( String strValue, boolean bChangeUI )
    {
      if( ObjectUtils.equals( _strValue, strValue ) )
      {
        if( bChangeUI )
        {
          _oldValue = _strValue;
        }
        return;
      }

      if( StringUtils.isEmpty( strValue ) )
      {
        _strValue = null;
      }
      else
      {
        _strValue = strValue;
      }

      if( bChangeUI )
      {
        _editor.setText( _strValue );
        _oldValue = _strValue;
      }

      firePropertyChangeStart();
    }

    void clearValue()
    {
      // This is necessary so that when we get doc updates we do not fire change event twice.
      try
      {
        _settingNull = true;
        // The finally block clears the flag even if setText throws, or later typing would never
        // reach changeString.
        changeString( null, false );
        _editor.setText( _strValue );
      }
      finally
      {
        _settingNull = false;
      }
    }

    public void setReadOnly( boolean bReadonly )
    {
      // The field is made non-focusable as well as non-editable, so tabbing skips a read-only
      // field.
      _editor.setEditable( !bReadonly );
      _editor.setFocusable( !bReadonly );
      revalidate();
    }

    public IPropertyEditor getEditor()
    {
      return AbstractNumericEditor.this;
    }

    public void addFocusListenerToEditor( FocusListener listener )
    {
      _editor.addFocusListener( listener );
    }

    public JTextField getEditorComponent()
    {
      return _editor;
    }

    public void focusGained( FocusEvent focusEvent )
    {
    }

    public void focusLost( FocusEvent focusEvent )
    {
      // Focus loss is the commit point for typed text.
      handlePropertyUpdate();
    }

    private class DocumentHandler implements DocumentListener
    {
      public void changedUpdate( DocumentEvent e )
      {
        // Don't do anything
      }

      public void insertUpdate( DocumentEvent e )
      {
        if( !_settingNull )
        {
          changeString( _editor.getText(), false );
        }
      }

      public void removeUpdate( DocumentEvent e )
      {
        if( !_settingNull )
        {
          changeString( _editor.getText(), false );
        }
      }
    }
    
    private class DocumentEditFilter extends SimpleDocumentFilter
    {
      private boolean _isPrompting;
      private boolean _wasLastPromptAccepted;

      public boolean acceptEdit( String insertedText )
      {
        // The edit is judged on the whole text it would produce; null inserted text skips this
        // check.
        if( insertedText != null && !isNumeric( resultIfAccept( insertedText ) ) )
        {
          return false;
        }
        
        // When the field is not showing, no prompt is made and the edit is accepted.
        if( !isShowing() )
          return true;
        
        // Mark that a prompt is in progress so isPromptingForEdit() reports it.
        try
        {
          _isPrompting = true;
          // The edit goes ahead only if openForEdit returns true; that answer is kept for
          // wasLastPromptAccepted.
          _wasLastPromptAccepted = NumericCellEditor.this.openForEdit();
        }
        finally
        {
          _isPrompting = false;
        }
        return _wasLastPromptAccepted;
      }
      
      protected boolean isNumeric( String candidate )
      {
        // Text the subclass approves passes without parsing.
        if( acceptNonNumeric( candidate ) )
        {
          return true;
        }

        try
        {
          getValueForText( candidate );
          return true;
        }
        catch( NumberFormatException e )
        {
          return false;
        }
      }

      /**
       * Builds the text as it would be after the selection is replaced; e.g. "123" with 1..2
       * selected and "9" typed gives "1" + "9" + "3" = "193".
       */
      private String resultIfAccept( String insertedText )
      {
        String oldText = _editor.getText();
        int start = _editor.getSelectionStart();
        int end = _editor.getSelectionEnd();
        String lhs = start > 0 ? oldText.substring( 0, start ) : "";
        String rhs = end < oldText.length() ? oldText.substring( end ) : "";
        String text = lhs + insertedText + rhs;
        return text;
      }

      protected boolean isPromptingForEdit()
      {
        return _isPrompting;
      }

      protected boolean wasLastPromptAccepted()
      {
        return _wasLastPromptAccepted;
      }
    }
  }
}
