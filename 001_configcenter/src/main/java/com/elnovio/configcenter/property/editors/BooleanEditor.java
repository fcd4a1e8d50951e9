/*
 * Drop-down editor limited to the strings "true" and "false", with a blank first choice when it is
 * built with acceptsNull. Boolean objects are turned into their string form before they reach the
 * combo box, so Boolean.TRUE selects the "true" entry. The stored value is a string or null.
 */
package com.elnovio.configcenter.property.editors;

import gw.pl.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

public class BooleanEditor extends DropDownEditor
{
  private String _bValue;
  private boolean _acceptsNull;

  public BooleanEditor()
  {
    this( false );
  }

  public BooleanEditor( boolean acceptsNull )
  {
    _acceptsNull = acceptsNull;
    setCellEditor( new BooleanCellEditor() );
  }

  
  public String getValue()
  {
    return _bValue;
  }

  public void innerSetValue( Object newValue )
  {
    _bValue = StringUtil.asStringOrNull(newValue);
  }

  private class BooleanCellEditor extends DropDownCellEditor
  {
    private BooleanCellEditor()
    {
      super();
    }

    protected void changeValue( Object newValue, boolean bChangeUI )
    {
      super.changeValue( possiblyConvertValue( newValue ), bChangeUI );
    }
    
    private Object possiblyConvertValue( Object newValue )
    {
      if( newValue instanceof Boolean )
      {
        newValue = newValue.toString();
      }
      return newValue;
    }

    protected void resetComboBoxSelection( Object value)
    {
      super.resetComboBoxSelection( possiblyConvertValue( value ) );
    }

    protected List getOptions()
    {
      if( _acceptsNull )
      {
        // Arrays.asList allows the null element, which provides the blank choice for no value.
        return Arrays.asList( null, "true", "false" );
      }
      else
      {
        return Arrays.asList( "true", "false" );
      }
    }

    public JComboBox getEditorComponent()
    {
      return _comboBox;
    }
  }
}
