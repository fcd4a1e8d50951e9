/*
 * Shows and selects values of one config dimension in a combo box: a fixed default entry, a "new"
 * entry, then the model's values sorted by their text. Choosing the new entry makes the combo
 * editable and shows a placeholder; typing then fires value-changed events through a document
 * listener on the editor. The widget subscribes to its model on construction so values added later
 * appear in sorted position, and dispose is the call that unsubscribes it.
 */
package com.elnovio.configcenter.rpce.config;

import com.google.common.base.Functions;
import com.google.common.collect.Ordering;
import com.elnovio.configcenter.rpce.RPCBundle;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A ConfigDimensionWidget is a UI component for displaying and selecting values of a
 * particular config dimension.
 */
public class ConfigDimensionWidget
{
  private final JComboBox _comboBox;
  private final ConfigDimensionModel _model;
  private final ConfigDimensionModelListener _modelListener;
  private final ArrayList<ConfigDimensionWidgetListener> _listeners;
  private final DocumentListener _editorListener;

  public ConfigDimensionWidget( ConfigDimensionModel model )
  {
    _model = model;
    _listeners = new ArrayList<>();

    // Index 0 holds DEFAULT and index 1 holds NEW; only the sublist from index 2 is sorted by
    // toString, so model values {"b","a"} give [Default, New, a, b].
    ArrayList<ConfigDimensionValue> values = new ArrayList<>();
    values.add( ConfigDimensionValue.valueOf( RPCBundle.message( "ConfigDimensionValue._Default_" ) ) );
    values.add( ConfigDimensionValue.valueOf( RPCBundle.message( "ConfigDimensionValue._New_" ) ) );
    for( String value : _model )
    {
      values.add( ConfigDimensionValue.valueOf( value ) );
    }
    Collections.sort( values.subList( 2, values.size() ),
                      Ordering.natural().onResultOf( Functions.toStringFunction() ) );

    _comboBox = new JComboBox( values.toArray() );
    _comboBox.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        ConfigDimensionValue selected = getSelectedValue();
        if( selected.isNew() )
        {
          // The prototype is set to the widest entry, which fixes the combo's width while it is
          // editable.
          _comboBox.setPrototypeDisplayValue( calculatePrototypeValue() );
          _comboBox.setEditable( true );
          // Removing before adding keeps repeated selections of the new entry from registering the
          // document listener twice.
          removeEditorListener();
          addEditorListener();

          // Setting the placeholder is deferred until the current event has been processed;
          // selectAll lets the first keystroke replace it.
          SwingUtilities.invokeLater( new Runnable()
          {
            @Override
            public void run()
            {
              ComboBoxEditor editor = _comboBox.getEditor();
              editor.setItem( ConfigDimensionValue.valueOf( RPCBundle.message( "ConfigDimensionWidget.Enter_new_value___" ) ) );
              editor.selectAll();
            }
          } );
        }
        else
        {
          // Leaving edit mode detaches the document listener and clears the prototype, so sizing
          // goes back to the items.
          removeEditorListener();
          _comboBox.setEditable( false );
          _comboBox.setPrototypeDisplayValue( null );
        }

        fireValueChanged();
      }
    } );

    _modelListener = new ConfigDimensionModelListener()
    {
      @Override
      public void valueAdded( String value )
      {
        // Binary search over the items after the first two, using the same ordering as the
        // constructor. A miss returns -(insertionPoint+1); for example, -2 gives insertion point 1
        // and combo index 3. A value already present is not inserted again.
        ListModelList valueList = new ListModelList( _comboBox.getModel() );
        ConfigDimensionValue valueObject = ConfigDimensionValue.valueOf( value );
        int index = Collections.binarySearch(
          valueList.subList( 2, valueList.size() ),
          valueObject,
          Ordering.natural().onResultOf( Functions.toStringFunction() ) );
        if( index < 0 )
        {
          int insertionPoint = -( index + 1 );
          _comboBox.insertItemAt( valueObject, insertionPoint + 2 );
        }
      }
    };
    _model.addListener( _modelListener );

    _editorListener = new DocumentListener()
    {
      @Override
      public void insertUpdate( DocumentEvent e ) { fireValueChanged(); }

      @Override
      public void removeUpdate( DocumentEvent e ) { fireValueChanged(); }

      @Override
      public void changedUpdate( DocumentEvent e ) { fireValueChanged(); }
    };
  }

  /**
   * Picks the widest of the placeholder text and all items by font metrics; on a tie the earlier
   * candidate stays.
   */
  private Object calculatePrototypeValue()
  {
    FontMetrics fm = _comboBox.getFontMetrics( _comboBox.getFont() );
    Object max = RPCBundle.message( "ConfigDimensionWidget.Enter_new_value___" );
    int maxWidth = fm.stringWidth( max.toString() );
    for( int i = 0; i < _comboBox.getItemCount(); i++ )
    {
      Object item = _comboBox.getItemAt( i );
      int itemWidth = fm.stringWidth( item.toString() );
      if( itemWidth > maxWidth )
      {
        max = item;
        maxWidth = itemWidth;
      }
    }
    return max;
  }

  public ConfigDimensionValue getSelectedValue()
  {
    ConfigDimensionValue selectedValue;
    if( _comboBox.isEditable() )
    {
      // In edit mode the editor's item is the result; the placeholder text is mapped back to the
      // NEW entry.
      selectedValue = (ConfigDimensionValue) _comboBox.getEditor().getItem();
      if( RPCBundle.message( "ConfigDimensionWidget.Enter_new_value___" ).equals( selectedValue.toString() ) )
      {
        selectedValue = ConfigDimensionValue.valueOf( RPCBundle.message( "ConfigDimensionValue._New_" ) );
      }
    }
    else
    {
      selectedValue = (ConfigDimensionValue) _comboBox.getSelectedItem();
    }

    return selectedValue;
  }

  public Component getComponent()
  {
    return _comboBox;
  }

  public JComponent getJComponent()
  {
    return _comboBox;
  }

  public boolean isEditable()
  {
    return _comboBox.isEditable();
  }

  /**
   * Without this call the model keeps a reference to this widget through its listener list.
   */
  public void dispose()
  {
    _model.removeListener( _modelListener );
  }

  private void fireValueChanged()
  {
    for( ConfigDimensionWidgetListener listener : _listeners )
    {
      listener.valueChanged();
    }
  }

  /**
   * Only text-based editors get the document listener; other editors produce no change events
   * while typing.
   */
  private void addEditorListener()
  {
    Component editor = _comboBox.getEditor().getEditorComponent();
    if( editor instanceof JTextComponent )
    {
      ((JTextComponent)editor).getDocument().addDocumentListener( _editorListener );
    }
  }

  private void removeEditorListener()
  {
    Component editor = _comboBox.getEditor().getEditorComponent();
    if( editor instanceof JTextComponent )
    {
      ((JTextComponent)editor).getDocument().removeDocumentListener( _editorListener );
    }
  }
}
